/*
 * Collects an order request: pickup address and coordinates, destination address and coordinates,
 * a comment, OrderOptions with passenger count and car type, a payment card token and a promo
 * code. Every field starts null and is filled through setters. Nothing checks that any field is
 * present.
 */
package com.dramevia.android.rest.entity;

public class SendOrder {
    private String addressFrom;
    private Coordinates coordinatesFrom;
    private Coordinates coordinatesTo;
    private String comment;
    private OrderOptions options;
    private String addressTo;
    private String paymentCardToken;
    private String promoCode;

    public String getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public OrderOptions getOptions() {
        return options;
    }

    public void setOptions(OrderOptions options) {
        this.options = options;
    }

    public Coordinates getCoordinatesFrom() {
        return coordinatesFrom;
    }

    /**
     * The parameter named coordinates fills coordinatesFrom only; the destination has its own
     * setter.
     */
    public void setCoordinatesFrom(Coordinates coordinates) {
        this.coordinatesFrom = coordinates;
    }

    public Coordinates getCoordinatesTo() {
        return coordinatesTo;
    }

    public void setCoordinatesTo(Coordinates coordinatesTo) {
        this.coordinatesTo = coordinatesTo;
    }

    public String getAddressTo() {
        return addressTo;
    }

    public void setAddressTo(String addressTo) {
        this.addressTo = addressTo;
    }


    /**
     * paymentCardToken has a setter but no getter, so it can be written here but not read back
     * through this class.
     */
    public void setPaymentCardToken(String paymentCardToken) {
        this.paymentCardToken = paymentCardToken;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
