/*
 * Groups rate limits: lists of car rates, median driver rates and driver rates, plus a rate type
 * string. Gson maps them from the keys carRates, medianDriverRates, driverRates and rateType. The
 * empty constructor leaves all four null.
 */
package com.dramevia.android.rest.entity;

import com.dramevia.android.dao.MedianDriverRate;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Restriction {

    @SerializedName("carRates")
    private ArrayList<CarRates> carRates;

    @SerializedName("medianDriverRates")
    private ArrayList<MedianDriverRate> medianDriverRates;

    @SerializedName("driverRates")
    private ArrayList<MedianDriverRate> driverRates;

    /**
     * The field named unit travels as rateType and is accessed only through getRateType and
     * setRateType.
     */
    @SerializedName("rateType")
    private String unit;

    public Restriction(){
    }


    /**
     * Arguments run driverRates, medianDriverRates, then carRates, which is not the field order.
     * Both driver lists share the type ArrayList<MedianDriverRate>, so swapping them still
     * compiles.
     */
    public Restriction(ArrayList<MedianDriverRate> driverRates, ArrayList<MedianDriverRate> medianDriverRates, ArrayList<CarRates> carRates, String unit) {
        this.carRates = carRates;
        this.medianDriverRates = medianDriverRates;
        this.driverRates = driverRates;
        this.unit = unit;
    }

    /**
     * The singular name driverRate refers to the list field driverRates.
     */
    public void setDriverRate(ArrayList<MedianDriverRate> driverRates) {this.driverRates = driverRates;}

    public ArrayList<MedianDriverRate> getDriverRate() {return driverRates;}

    public void setCarRates(ArrayList<CarRates> zoneRates) {this.carRates = zoneRates;}

    public ArrayList<CarRates> getCarRates() {return carRates;}

    public String getRateType() {return unit;}

    public void setRateType(String rateType) {this.unit = rateType;}

    public void setMedianDriverRates(ArrayList<MedianDriverRate> medianDriverRates) {this.medianDriverRates = medianDriverRates;}

    public ArrayList<MedianDriverRate> getMedianDriverRates() {return medianDriverRates;}

}
