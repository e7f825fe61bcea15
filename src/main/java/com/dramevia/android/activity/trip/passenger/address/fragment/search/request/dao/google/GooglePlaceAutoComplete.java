/*
 * Autocomplete reply holding the predicted places, whose getter returns the stored list itself.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google;

import java.util.ArrayList;

public class GooglePlaceAutoComplete {

	private ArrayList<Place> predictions;

	public ArrayList<Place> getPredictions() {
		return predictions;
	}

}
