/*
 * Gson model for a geocoding geometry: the JSON key location is bound explicitly to a
 * GeocodeLocation, and Gson can build the object through the private no-argument constructor.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.google.gson.annotations.SerializedName;

public class Geometry {

    @SerializedName("location")
    private GeocodeLocation location;

    private Geometry(GeocodeLocation location) {
        this.location = location;
    }

    private Geometry() {
    }

    public GeocodeLocation getLocation() {
        return location;
    }

    public void setLocation(GeocodeLocation location) {
        this.location = location;
    }

}
