/*
 * Top-level holder of a suggestion reply that exposes the venue list of its nested response.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare;

import java.util.List;

public class FoursquareSuggestCompletion {

	private Response response;

	public List<Minivenue> getMinivenues() {
		return response.getMinivenues();
	}

}
