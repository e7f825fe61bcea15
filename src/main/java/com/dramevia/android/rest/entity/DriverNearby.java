/*
 * Gson fills one nearby driver from JSON: the user id, its Coordinates and whether it is busy.
 * There is no constructor or setter, so every value comes from the response.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A driver inside the asked map area (api/v1/coordinates/near).
 */
public class DriverNearby {

	@SerializedName("userId")
	private int userId;

	@SerializedName("coordinates")
	private Coordinates coordinates;

	@SerializedName("busy")
	private boolean busy;

	public int getUserId() {
		return userId;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	public boolean isBusy() {
		return busy;
	}
}
