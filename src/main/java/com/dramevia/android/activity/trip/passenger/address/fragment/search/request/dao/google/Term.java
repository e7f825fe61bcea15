package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google;

import com.google.gson.annotations.SerializedName;

/**
 * One part of an autocomplete prediction's text ("terms").
 */
public class Term {

	@SerializedName("value")
	private String value;

	public String getValue() {
		return value;
	}
}
