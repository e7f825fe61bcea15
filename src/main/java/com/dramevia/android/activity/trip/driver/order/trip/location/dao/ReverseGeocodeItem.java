/*
 * Gson model joining the address components, the formatted text and the geometry of one result;
 * any key missing from the reply leaves its field null, so callers must check before reading
 * deeper.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One geocoding or place-details result.
 */
public class ReverseGeocodeItem {

    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;

    @SerializedName("formatted_address")
    private String formattedAddress;

    @SerializedName("geometry")
    private Geometry geometry;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
