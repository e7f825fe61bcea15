/*
 * Linear interpolation of latitude and longitude by a fraction, with the longitude step shortened
 * across the 180th meridian.
 */
package com.dramevia.android.activity.trip.marker.driver.animation.interpolator;

import com.google.android.gms.maps.model.LatLng;

/**
 * Straight-line interpolation that crosses the 180th meridian the short way round.
 */
public class LinearFixed implements LatLngInterpolator {

    @Override
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat = (b.latitude - a.latitude) * fraction + a.latitude;
        double lngDelta = b.longitude - a.longitude;
        // Example: from 170 to -170 the delta is -340, which becomes 20, so fraction 0.5 gives
        // 180.
        if (Math.abs(lngDelta) > 180) {
            lngDelta -= Math.signum(lngDelta) * 360;
        }
        double lng = lngDelta * fraction + a.longitude;
        return new LatLng(lat, lng);
    }
}
