/*
 * Nested part of a suggestion reply that holds the list of suggested venues.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare;

import java.util.List;

public class Response {

	private List<Minivenue> minivenues;

	public List<Minivenue> getMinivenues() {
		return minivenues;
	}

}
