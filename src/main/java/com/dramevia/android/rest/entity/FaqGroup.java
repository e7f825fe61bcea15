package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One group of api/v1/faq/groups; its id opens the group's questions.
 */
public class FaqGroup {

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
