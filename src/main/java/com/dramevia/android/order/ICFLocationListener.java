/*
 * Receives location updates either as a platform Location or as app Coordinates.
 */
package com.dramevia.android.order;

import android.location.Location;

import com.dramevia.android.rest.entity.Coordinates;

public interface ICFLocationListener {
    void onLocationChanged(Location location);

    void onLocationChanged(Coordinates coordinates);
}
