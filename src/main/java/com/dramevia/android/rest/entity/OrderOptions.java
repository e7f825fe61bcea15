/*
 * Carries a passenger count and a CarType from the passenger order filter package, not the CarType
 * used by CarRates. Both are fixed in the constructor, with no getters.
 */
package com.dramevia.android.rest.entity;

public class OrderOptions {
    private int passengers;
    private com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType type;

    public OrderOptions(int passengers,
            com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType type) {
        this.passengers = passengers;
        this.type = type;
    }
}
