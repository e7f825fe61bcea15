/*
 * Request model that Gson serializes under the keys from, to, distance and time. It has only
 * setters, so the caller builds it and nothing reads it back except serialization.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models;

import com.dramevia.android.rest.entity.Coordinates;

import com.google.gson.annotations.SerializedName;

/**
 * Body of /api/v1/trips/estimates: the route's ends, its distance (km) and time (minutes).
 */
public class RouteInformationInput {

	@SerializedName("from")
	private Coordinates from;

	@SerializedName("to")
	private Coordinates to;

	/**
	 * Distance and time are strings, so the caller formats the numbers before setting them.
	 */
	@SerializedName("distance")
	private String distance;

	@SerializedName("time")
	private String time;

	public void setFrom(Coordinates from) {
		this.from = from;
	}

	public void setTo(Coordinates to) {
		this.to = to;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
