package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of an error body; CFRestError fills the code with the HTTP status.
 */
public class Error {

	@SerializedName("code")
	private int code;

	public Error(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
