/*
 * Describes a finished order for JSON through Gson keys: order id, distance, time, downtime,
 * distance and time outside, and the destination's coordinates and address. The full constructor
 * fills every field at once. The empty one leaves numbers at 0 and references null for Gson or the
 * setters to fill. Accessors store values as given, with no checks or unit conversion.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

public class CompletedOrder {

    @SerializedName("orderId")
    private int orderId;

    @SerializedName("distance")
    private double distance;

    @SerializedName("time")
    private double time;

    @SerializedName("downtime")
    private double downtime;

    /**
     * Stored apart from distance and time; nothing here adds them up or checks one against the
     * other.
     */
    @SerializedName("distanceOutside")
    private double distanceOutside;

    @SerializedName("timeOutside")
    private double timeOutside;

    @SerializedName("destinationCoordinates")
    private Coordinates destinationCoordinates;

    @SerializedName("destinationAddress")
    private String destinationAddress;



    /**
     * Five double parameters follow one another (distance, time, downtime, distanceOutside,
     * timeOutside), so swapping any two still compiles and silently stores the wrong values.
     */
    public CompletedOrder(int orderId, double distance, double time, double downtime, double distanceOutside,
                          double timeOutside, Coordinates destinationCoordinates,  String destinationAddress) {
        this.orderId = orderId;
        this.distance = distance;
        this.time = time;
        this.downtime = downtime;
        this.distanceOutside = distanceOutside;
        this.timeOutside = timeOutside;
        this.destinationCoordinates = destinationCoordinates;
        this.destinationAddress = destinationAddress;
    }


    /**
     * Leaves orderId at 0 and both destination fields null until they are set.
     */
    public CompletedOrder() {
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getDowntime() {
        return downtime;
    }

    public void setDowntime(double downtime) {
        this.downtime = downtime;
    }

    public double getDistanceOutside() {
        return distanceOutside;
    }

    public void setDistanceOutside(double distanceOutside) {
        this.distanceOutside = distanceOutside;
    }

    public double getTimeOutside() {
        return timeOutside;
    }

    public void setTimeOutside(double timeOutside) {
        this.timeOutside = timeOutside;
    }

    public Coordinates getDestinationCoordinates() {
        return destinationCoordinates;
    }

    public void setDestinationCoordinates(Coordinates destinationCoordinates) {
        this.destinationCoordinates = destinationCoordinates;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }
}
