/*
 * Holds an economical group's settings: id, name, timestamps, a usage fee, charge rates, trial,
 * minimum balance and card reservation amounts, a currency code and an enabled flag. There are no
 * annotations and only the default constructor, so every field starts as null, 0 or false until
 * set. Amounts are strings except chargeRate, which is a long. Nothing converts or validates them.
 */
package com.dramevia.android.rest.entity;

public class EconomicalGroup {


    private String id;
    /**
     * Timestamps are long here, while CarRates keeps its own as double.
     */
    private long modifiedAt;
    private long createdAt;
    private String name;
    private String usageFee;
    /**
     * A long, while the related driverChargeRate is a String, so comparing the two needs parsing
     * first.
     */
    private long chargeRate;
    private String driverChargeRate;
    private String trialAmount;
    private String minBalanceAmount;
    private String paymentCardReservationAmount;
    /**
     * A plain string here, not the Currency type that CarRates and Balance use.
     */
    private String currency;
    private boolean enabled;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUsageFee(String usageFee) {
        this.usageFee = usageFee;
    }

    public String getUsageFee() {
        return usageFee;
    }

    public void setChargeRate(long chargeRate) {
        this.chargeRate = chargeRate;
    }

    public long getChargeRate() {
        return chargeRate;
    }

    public void setDriverChargeRate(String driverChargeRate) {
        this.driverChargeRate = driverChargeRate;
    }

    public String getDriverChargeRate() {
        return driverChargeRate;
    }

    public void setTrialAmount(String trialAmount) {
        this.trialAmount = trialAmount;
    }

    public String getTrialAmount() {
        return trialAmount;
    }

    public void setMinBalanceAmount(String minBalanceAmount) {
        this.minBalanceAmount = minBalanceAmount;
    }

    public String getMinBalanceAmount() {
        return minBalanceAmount;
    }

    public void setPaymentCardReservationAmount(String paymentCardReservationAmount) {
        this.paymentCardReservationAmount = paymentCardReservationAmount;
    }

    public String getPaymentCardReservationAmount() {
        return paymentCardReservationAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns false until setEnabled(true) is called.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
