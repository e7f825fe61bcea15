/*
 * Gson model; a missing "lat" or "lng" key leaves that field at 0.0, not null, since the fields
 * are primitive doubles.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.google.gson.annotations.SerializedName;

/**
 * "location" of a geocoding result's geometry.
 */
public class GeocodeLocation {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
