/*
 * Gson serializes this body from the five constructor values, and it has no getters. By Gson's
 * default settings, a null String field is left out of the JSON.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST api/v1/profile.
 */
public class UserUpdate {

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("phone")
	private String phone;

	@SerializedName("email")
	private String email;

	@SerializedName("cityId")
	private int cityId;

	public UserUpdate(String firstName, String lastName, String phone, String email, int cityId) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
		this.email = email;
		this.cityId = cityId;
	}
}
