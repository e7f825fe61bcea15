/*
 * Holds the results list of a reverse-geocode reply, read through getReverseGeocodeList.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import java.util.List;

public class ReverseGeocodeResponse {

    private List<ReverseGeocodeItem> results;

    public List<ReverseGeocodeItem> getReverseGeocodeList() {
        return results;
    }

}
