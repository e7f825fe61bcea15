package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A text the server keeps (HTML allowed), shown on an information screen.
 */
public class SignUpReasons {

	@SerializedName("text")
	private String text;

	public String getText() {
		return text;
	}
}
