/*
 * Holds a driver's position, whether the driver is busy, and a bearing, which Gson maps to the
 * keys coordinates, busy and direction.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

public class DriverCoordinate {
    @SerializedName("coordinates")
    private Coordinates mCoordinates;

    @SerializedName("busy")
    private boolean busy;

    /**
     * Named bearing in Java but written and read as direction in JSON.
     */
    @SerializedName("direction")
    private float bearing;

    public DriverCoordinate(Coordinates coordinates, boolean busy, float bearing) {
        this.mCoordinates = coordinates;
        this.busy = busy;
        this.bearing = bearing;
    }

    public DriverCoordinate() {
    }

    /**
     * These accessors are named DriverCoordinate, yet they read and write mCoordinates.
     */
    public Coordinates getDriverCoordinate() {
        return mCoordinates;
    }

    public void setDriverCoordinate(Coordinates coordinates) {
        this.mCoordinates = coordinates;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean getBusy() {
        return busy;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getBearing() {
        return bearing;
    }
}
