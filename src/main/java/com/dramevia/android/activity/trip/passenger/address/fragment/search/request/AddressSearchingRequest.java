/*
 * Sends address and place lookups for the current query. execute always asks for addresses limited
 * to the saved country code. For queries of three or more characters it also asks for places near
 * the stored coordinates. Both requests share this object's TAG, which cancelRequest uses to drop
 * them together. setPlaceName and setLocation must be called before execute, and errors go to a
 * silent callback.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request;

import android.support.v4.app.FragmentActivity;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.listener.foursquare.FindPlaceListener;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.listener.google.FindAddressesListener;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.utils.PrefUtils;

public class AddressSearchingRequest {

	private final String TAG = getClass().getSimpleName();
	private String userCoordinates;

	private AddressSearchingFragment fragment;

	private final FragmentActivity activity;
	private final RestHelper restHelper;
	private String placeName;

	public AddressSearchingRequest(AddressSearchingFragment addressSearchingFragment) {
		fragment = addressSearchingFragment;
		activity = fragment.getActivity();
		restHelper = fragment.getDrameViaApplication().getRestHelper();
	}

	public void execute() {
		restHelper.findAddresses(TAG, new FindAddressesListener(fragment), new SilentErrorRestCallback(), placeName,
				PrefUtils.getCountryIso(activity));
		// length > 2 means at least three characters, the same limit the search bar uses for the
		// places header.
		if (placeName.length() > 2)
			restHelper.findPlaces(TAG, new FindPlaceListener(fragment), new SilentErrorRestCallback(), placeName,
					userCoordinates);
	}

	public void cancelRequest() {
		restHelper.cancelQueue(TAG);
	}

	public void setPlaceName(String place) {
		placeName = place;
	}

	public void setLocation(String location) {
		userCoordinates = location;
	}

}
