/*
 * Gson model; a missing "lat" or "lng" stays 0.0 because the fields are primitive doubles, while a
 * missing "address" leaves null.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare;

import com.google.gson.annotations.SerializedName;

/**
 * A Foursquare venue's "location": street address and point.
 */
public class Location {

	@SerializedName("address")
	private String address;

	@SerializedName("lat")
	private double lat;

	@SerializedName("lng")
	private double lng;

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
