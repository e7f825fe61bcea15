/*
 * Holds one driver rate: id, city, rate type, numeric value, currency and in-use flag. Gson maps
 * it to and from JSON through the SerializedName keys.
 */
package com.dramevia.android.dao;

import com.google.gson.annotations.SerializedName;

public class DriverRate {

    @SerializedName("id")
    private String id;
    @SerializedName("cityId")
    private String cityId;
    @SerializedName("rateType")
    private String rateType;
    @SerializedName("value")
    private double value;
    @SerializedName("currency")
    private Currency currency;
    @SerializedName("inUse")
    private boolean inUse;

    /**
     * The parameter order differs from the field order: currency comes before rateType and value.
     */
    public DriverRate(String id, String cityId, Currency currency, String rateType, double value, boolean inUse) {
        this.id = id;
        this.cityId = cityId;
        this.currency = currency;
        this.rateType = rateType;
        this.value = value;
        this.inUse = inUse;
    }

    /**
     * Gson can build instances through this constructor, and the fields keep Java defaults (null,
     * 0.0, false) until they are filled.
     */
    public DriverRate() {
    }

    public String getId() {
        return id;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter is named getInUse rather than isInUse. The JSON key stays inUse because Gson
     * reads the field, not the getter.
     */
    public boolean getInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
