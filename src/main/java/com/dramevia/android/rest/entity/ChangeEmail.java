/*
 * The JSON body of two fields that Gson writes from the constructor's arguments.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The class has no getters; it is only meant to be serialized.
 */
public class ChangeEmail {

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	public ChangeEmail(String email, String password) {
		this.email = email;
		this.password = password;
	}
}
