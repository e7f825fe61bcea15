package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The car type a rate or an estimate applies to, as the server names it.
 */
public class CarType {

	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}
}
