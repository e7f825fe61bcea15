/*
 * Applies shared map settings. The location and zoom buttons and the own-location layer are turned
 * off, scrolling is turned on, and a fresh instance of this class swallows marker clicks. The
 * passenger variant also registers the fragment as the camera-change listener.
 */
package com.dramevia.android.activity.trip.passenger.map.configurator;

import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class DefaultMapConfigurator implements GoogleMap.OnMarkerClickListener {

    public static void configurePassenger(GoogleMap map, PassengerRootMap fragment) {
        new DefaultMapConfigurator().configurePassengerInner(map, fragment);
    }

    private void configurePassengerInner(GoogleMap map, PassengerRootMap fragment) {
        configure(map);
        map.setOnCameraChangeListener(fragment);
    }

    public static void configureDriver(GoogleMap map) {
        new DefaultMapConfigurator().configure(map);

    }

    private void configure(GoogleMap map) {
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.setOnMarkerClickListener(this);
        map.setMyLocationEnabled(false);
    }

    /**
     * Returning true marks the click as consumed, so the map skips its default centring on the
     * marker and opening of its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}
