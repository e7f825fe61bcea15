package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.listener.google;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.GooglePlaceAutoComplete;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Place;

import java.util.ArrayList;

/**
 * Hands the address suggestions to the search screen; an answer without predictions empties the
 * list.
 */
public class FindAddressesListener implements Response.Listener<GooglePlaceAutoComplete> {

    private AddressSearchingFragment fragment;

    public FindAddressesListener(AddressSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(GooglePlaceAutoComplete response) {
        // A reply can land after the screen was left; it is dropped then.
        if (!fragment.isAdded()) {
            return;
        }
        ArrayList<Place> predictions = response == null ? null : response.getPredictions();
        fragment.onGooglePlaces(predictions == null ? new ArrayList<Place>() : predictions);
    }
}
