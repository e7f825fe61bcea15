/*
 * Contract for computing a map position between two points at a given fraction.
 */
package com.dramevia.android.activity.trip.marker.driver.animation.interpolator;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    public abstract LatLng interpolate(float fraction, LatLng a, LatLng b);
}
