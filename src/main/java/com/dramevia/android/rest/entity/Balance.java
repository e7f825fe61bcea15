/*
 * Holds an account balance that Gson maps from the JSON keys amount, currency and bonusAmount.
 * Callers can read all three but change only amount and currency, so bonusAmount is filled only by
 * parsing and stays 0.0 with either constructor.
 */
package com.dramevia.android.rest.entity;

import com.dramevia.android.dao.Currency;
import com.google.gson.annotations.SerializedName;

public class Balance {

    @SerializedName("amount")
    private double amount;

    @SerializedName("currency")
    private Currency currency;


    @SerializedName("bonusAmount")
    private double bonusAmount;

    public Balance(double amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * Leaves amount at 0.0 and currency null until a parser or a setter fills them.
     */
    public Balance() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double balance) {
        this.amount = balance;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public double getBonusAmount() {
        return bonusAmount;
    }
}
