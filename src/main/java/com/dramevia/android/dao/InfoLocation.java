/*
 * Mutable holder for a latitude, a longitude and an address text, with no check on coordinate
 * ranges.
 */
package com.dramevia.android.dao;

public class InfoLocation {
    private double mLat;
    /**
     * The longitude is stored as mLong but read and written through getLng and setLng.
     */
    private double mLong;
    private String mAddress;

    public InfoLocation(double lat, double lng, String address) {
        this.mLat = lat;
        this.mLong = lng;
        this.mAddress = address;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public void setLng(double lng) {
        this.mLong = lng;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLong;
    }

    public String getAddress() {
        return mAddress;
    }
}
