/*
 * Holds one rate entry: an id, minimum and maximum rates with their currency, rate details, a rate
 * type string, and the economical group and car type it belongs to. It also keeps modifiedAt and
 * createdAt. Restriction carries a list of these under carRates. Every member is a plain getter or
 * setter with no checks, so nothing keeps minRate at or below maxRate.
 */
package com.dramevia.android.rest.entity;

import com.dramevia.android.dao.Currency;
import com.dramevia.android.xmpp.dao.RateDetails;

public class CarRates {


    private String id;
    private double maxRate;
    private double minRate;
    private Currency currency;
    private RateDetails rateDetails;
    private String rateType;
    private EconomicalGroup economicalGroup;
    private CarType carType;
    /**
     * Timestamps are doubles here, while EconomicalGroup stores its own as long.
     */
    private double modifiedAt;
    private double createdAt;


    public String getId() {return id;}

    public void setId(String id) {this.id = id;}

    public double getMaxRate() {return maxRate;}

    public void setMaxRate(double maxRate) {this.maxRate = maxRate;}

    public double getMinRate() {return minRate;}

    public void setMinRate(double minRate) {this.minRate = minRate;}

    public Currency getCurrency() {return currency;}

    public void setCurrency(Currency currency) {this.currency = currency;}

    public RateDetails getRateDetails() {return rateDetails;}

    public void setRateDetails(RateDetails rateDetails) {this.rateDetails = rateDetails;}

    public String getRateType() {return rateType;}

    public void setRateType(String rateType) {this.rateType = rateType;}

    /**
     * Despite the parameter name, this assigns the carType field.
     */
    public void setCarType(CarType car_model) {
        this.carType = car_model;
    }

    public CarType getCarType() {
        return carType;
    }

    public void setEconomicalGroup(EconomicalGroup economicalGroup) {
        this.economicalGroup = economicalGroup;
    }

    public EconomicalGroup getEconomicalGroup() {
        return economicalGroup;
    }

    public void setModifiedAt(double modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public double getModifiedAt() {
        return modifiedAt;
    }

    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

    public double getCreatedAt() {
        return createdAt;
    }
}
