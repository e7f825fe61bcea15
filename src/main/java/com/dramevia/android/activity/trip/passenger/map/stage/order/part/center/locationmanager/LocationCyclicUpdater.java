/*
 * Gets the passenger's location continuously: once connected, it sends the last known location if
 * there is one and then subscribes to fused location updates. Each update goes through the base
 * class's onLocationChanged until stop removes the subscription.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager;

import android.os.Bundle;

import com.dramevia.android.activity.BaseActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationCyclicUpdater extends LocationManagerWrapper {

	public LocationCyclicUpdater(BaseActivity activity) {
		super(activity);
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
		// A failure here, such as no known last location, is ignored, so the update subscription
		// still starts.
		tryShowUserLastLocation();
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
	
	@Override
	protected void tryShowUserLastLocation() {
		try {
			super.tryShowUserLastLocation();
		} catch (Exception e) {

		}
	};
	
	protected LocationRequest createLocationRequest() {
		LocationRequest locationRequest = new LocationRequest();
		// Asks for an update about every 2000 ms, that is every two seconds.
		locationRequest.setInterval(2000);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		return locationRequest;
	}
	
}
