package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.dramevia.android.rest.entity.Legs;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of a directions answer: its legs and the encoded line of the whole route.
 */
public class Routes {

    @SerializedName("legs")
    private List<Legs> legs;

    @SerializedName("overview_polyline")
    private Polyline polyline;

    public List<Legs> getLegs() {
        return legs;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public static class Polyline {

        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
