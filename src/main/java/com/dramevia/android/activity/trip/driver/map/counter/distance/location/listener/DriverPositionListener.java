/*
 * Handles the slower 10-second position stream. Every fix is saved as the driver's current
 * location, sent to the server while the driver is online, and broadcast locally under a
 * waiting-position action for the map. The server call sends the busy flag and the bearing with
 * the coordinates and uses silent callbacks, so neither success nor error produces feedback here.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.cache.instantestate.LocationInstanceState;
import com.dramevia.android.cache.text.BusyCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.callback.SilentRestResponseCallback;
import com.dramevia.android.utils.PrefUtils;
import com.google.android.gms.maps.model.LatLng;

public class DriverPositionListener implements LocationListener {

    private TrackerService service;

    public DriverPositionListener(TrackerService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        PrefUtils.saveCurDriverLocation(service, latLng);
        if (DriverOnlineCache.get(service))
            service.getRestHelper().setDriverCoordinate(
                    service,
                    new SilentRestResponseCallback<>(),
                    new SilentErrorRestCallback(),
                    location.getLatitude(),
                    location.getLongitude(),
                    BusyCache.getInstance(service).get(),
                    location.getBearing()
            );
        pushOnMap(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * The position travels as extras built by LocationInstanceState, and receivers read it from
     * those extras.
     */
    private void pushOnMap(Location location){
        Intent intentLocation = new Intent();
        Bundle extras = LocationInstanceState.create(location);
        intentLocation.putExtras(extras);
        intentLocation.setAction("com.dramevia.android.DRIVER_POSITION_WAITING");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intentLocation);
    }
}
