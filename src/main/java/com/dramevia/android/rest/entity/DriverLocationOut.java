/*
 * Builds an outgoing driver location message. The constructor stamps the type with the string of
 * TYPE.ORDER_DRIVER_LOCATION, draws a fresh random UUID as uid, and wraps the Location in
 * CoordinatesWithDirection. JSON keys come from the annotations, and landingTime has none.
 */
package com.dramevia.android.rest.entity;

import android.location.Location;

import com.dramevia.android.xmpp.parser.TYPE;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class DriverLocationOut {

    @SerializedName("type")
    private String strtype;

    @SerializedName("uid")
    private String uid;

    @SerializedName("orderId")
    private int orderId;

    @SerializedName("driverId")
    private int driverId;

    @SerializedName("coordinate")
    private CoordinatesWithDirection coordinate;


    private String landingTime;

    public DriverLocationOut(int orderId, int driverId, Location location, String landingTime) {
        this.strtype = TYPE.ORDER_DRIVER_LOCATION.toString();
        // Each instance gets a new UUID, so two messages built from the same location still carry
        // different uids. No accessor reads or replaces uid.
        this.uid = UUID.randomUUID().toString();
        this.orderId = orderId;
        this.driverId = driverId;
        this.coordinate = new CoordinatesWithDirection(location);
        this.landingTime = landingTime;
    }

    public CoordinatesWithDirection getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinatesWithDirection coordinate) {
        this.coordinate = coordinate;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getStrtype() {
        return strtype;
    }

    /**
     * Overwrites the type stamped by the constructor.
     */
    public void setStrtype(String strtype) {
        this.strtype = strtype;
    }


    public void setLandingTime(String landingTime) {
        this.landingTime = landingTime;
    }

    public String getLandingTime() {
        return landingTime;
    }
}
