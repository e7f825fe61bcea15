package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One city of api/v1/city: its id (as text) and name.
 */
public class Cities {

	@SerializedName("cityId")
	private String cityId;

	@SerializedName("city")
	private String city;

	public String getCityId() {
		return cityId;
	}

	public String getCity() {
		return city;
	}
}
