/*
 * Links a user id, a driver id and an order value, all strings, which Gson maps to the keys
 * userId, driverId and order. Setters can replace each one.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

public class PrefDriver {

    @SerializedName("userId")
    private String mUserId;

    @SerializedName("driverId")
    private String mDriverId;

    /**
     * Kept as a string here and never parsed as a number.
     */
    @SerializedName("order")
    private String mOrder;

    public PrefDriver(String userId, String driverId, String order) {
        this.mUserId = userId;
        this.mDriverId = driverId;
        this.mOrder = order;
    }

    /**
     * Leaves all three fields null until Gson or the setters fill them.
     */
    public PrefDriver() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getDriverId() {
        return mDriverId;

    }

    public void setDriverId(String driver_id) {
        this.mDriverId = driver_id;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }
}
