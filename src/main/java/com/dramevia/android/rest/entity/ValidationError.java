package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "validationErrors": the name of the field the server rejected.
 */
public class ValidationError {

	@SerializedName("field")
	private String field;

	public ValidationError(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}
}
