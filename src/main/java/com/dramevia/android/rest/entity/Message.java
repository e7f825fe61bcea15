package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The plain answer of most calls: a code and a text.
 */
public class Message {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	public int getCode() {
		return code;
	}
}
