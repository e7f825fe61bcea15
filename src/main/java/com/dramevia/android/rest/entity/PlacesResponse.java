/*
 * Wraps one ReverseGeocodeItem in the field result; the getter returns that single item, not a
 * list.
 */
package com.dramevia.android.rest.entity;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.ReverseGeocodeItem;

public class PlacesResponse {
    private ReverseGeocodeItem result;

    public ReverseGeocodeItem getReverseGeocodeList() {
        return result;
    }

}
