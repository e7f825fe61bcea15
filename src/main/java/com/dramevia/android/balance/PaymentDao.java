/*
 * Gson-serialized payment request holding an amount and a card token under the keys amount and
 * cardToken.
 */
package com.dramevia.android.balance;

import com.google.gson.annotations.SerializedName;

public class PaymentDao {
    /**
     * The amount is kept as a String, so no numeric formatting or checking happens in this class.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("cardToken")
    private String cardToken;

    public PaymentDao(String amount, String cardToken) {
        this.amount = amount;
        this.cardToken = cardToken;
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public PaymentDao() {
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardToken() {
        return cardToken;
    }


}
