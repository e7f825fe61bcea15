/*
 * Plain holder for a trip's start distance, start estimate time and passenger position. It has a
 * getter and setter for each field and no validation or derived values.
 */
package com.dramevia.android.activity.trip.driver.map.counter.landing.model;

import com.google.android.gms.maps.model.LatLng;

public class ToLandingCounterModel {
    private double startDistance;
    private double startEstimateTime;
    /**
     * Stays null until setPassengerPosition is called, because the class has no constructor that
     * sets it.
     */
    private LatLng passengerPosition;

    public double getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(double startDistance) {
        this.startDistance = startDistance;
    }

    public LatLng getPassengerPosition() {
        return passengerPosition;
    }

    public void setPassengerPosition(LatLng passengerPosition) {
        this.passengerPosition = passengerPosition;
    }

    public double getStartEstimateTime() {
        return startEstimateTime;
    }

    public void setStartEstimateTime(double startEstimateTime) {
        this.startEstimateTime = startEstimateTime;
    }
}
