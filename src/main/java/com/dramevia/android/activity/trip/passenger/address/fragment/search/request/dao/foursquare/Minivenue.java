/*
 * Single suggested venue holding a name and a location, exposed only through getters.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare;

public class Minivenue {

	private String name;
	private Location location;

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

}
