package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The phone number read from and written to api/v1/sms/phone.
 */
public class UserPhone {

	@SerializedName("phone")
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
