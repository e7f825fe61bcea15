package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A directions answer: "OK" or "ZERO_RESULTS" and the routes found.
 */
public class RouteResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("routes")
    private List<Routes> routes;

    public String getStatus() {
        return status;
    }

    public List<Routes> getRoutes() {
        return routes;
    }
}
