/*
 * Gson fills this title and text from one JSON entry, and nothing in the class sets them.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of api/v1/info.
 */
public class Info {

	@SerializedName("title")
	private String title;

	@SerializedName("text")
	private String text;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
