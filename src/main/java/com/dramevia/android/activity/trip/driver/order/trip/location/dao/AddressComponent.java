/*
 * Gson model filled from the JSON keys named in the annotations; a key missing from the reply
 * leaves its field null, so getTypes can return null.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One "address_components" entry of a geocoding result.
 */
public class AddressComponent {

    @SerializedName("long_name")
    private String longName;

    @SerializedName("short_name")
    private String shortName;

    @SerializedName("types")
    private List<String> types;

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
