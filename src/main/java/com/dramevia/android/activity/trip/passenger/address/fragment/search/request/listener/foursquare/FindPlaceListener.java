/*
 * Volley success listener for a Foursquare suggestion request; it forwards the reply to the search
 * fragment given at construction.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.listener.foursquare;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.FoursquareSuggestCompletion;

/**
 * Hands the Foursquare venue suggestions to the search screen.
 */
public class FindPlaceListener implements Response.Listener<FoursquareSuggestCompletion> {

    private AddressSearchingFragment fragment;

    public FindPlaceListener(AddressSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(FoursquareSuggestCompletion response) {
        // Null replies and replies arriving after the fragment left its activity are dropped, so a
        // detached fragment is never updated.
        if (response != null && fragment.isAdded()) {
            fragment.onFoursquare(response);
        }
    }
}
