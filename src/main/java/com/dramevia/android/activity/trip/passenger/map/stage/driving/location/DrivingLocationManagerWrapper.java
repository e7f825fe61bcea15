/*
 * Requests location fixes once the parent wrapper's API client connects. startLocationManager only
 * calls the parent's request(), and the update request is made in onConnected after the parent's
 * own handling. This object is passed as the update listener.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.driving.location;

import android.os.Bundle;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerWrapper;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Frequent, accurate device fixes while the passenger rides, handed to the driving stage.
 */
public class DrivingLocationManagerWrapper extends LocationManagerWrapper {

    public DrivingLocationManagerWrapper(BaseActivity activity) {
        super(activity);
    }

    public void startLocationManager() {
        request();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        LocationRequest locationRequest = new LocationRequest();
        // The interval is in milliseconds, so a fix is asked for about once a second, at high
        // accuracy.
        locationRequest.setInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(), locationRequest, this);
        } catch (Exception e) {
            // Any failure of the request is only printed, and then no updates arrive.
            e.printStackTrace();
        }
    }
}
