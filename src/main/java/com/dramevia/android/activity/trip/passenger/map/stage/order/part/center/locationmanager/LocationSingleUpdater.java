/*
 * Gets one location fix. Once connected, it sends the last known location, and if there is none it
 * asks the fused provider for exactly one fresh update. stop is still needed to disconnect the
 * client.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager;

import android.os.Bundle;

import com.dramevia.android.activity.BaseActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationSingleUpdater extends LocationManagerWrapper {

	public LocationSingleUpdater(BaseActivity activity) {
		super(activity);
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
		try {
			tryShowUserLastLocation();
		} catch (Exception e) {
			// No last location, or a missing client, leads to a request for one fresh fix.
			findLastLocation();
		}
	}

	private void findLastLocation() {
		LocationRequest locationRequest = createLocationRequest();
		fusedRequest(locationRequest);
	}

	private void fusedRequest(LocationRequest locationRequest) {
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(), locationRequest, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private LocationRequest createLocationRequest() {
		LocationRequest locationRequest = new LocationRequest();
		// Limits the subscription to one update, after which the fused provider sends no more.
		locationRequest.setNumUpdates(1);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		return locationRequest;
	}
}
