package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /api/v1/trips/estimates: the distance and a price for each car type.
 */
public class RouteEstimates {

	@SerializedName("distance")
	private String distance;

	@SerializedName("estimates")
	private RouteEstimate[] estimates;

	public String getDistance() {
		return distance;
	}

	public RouteEstimate[] getEstimates() {
		return estimates;
	}
}
