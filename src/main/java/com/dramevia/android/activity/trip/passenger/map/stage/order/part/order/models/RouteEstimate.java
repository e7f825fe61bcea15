/*
 * Gson model of one estimate: the car type it applies to, its total price as the server's text,
 * and its currency. It has no setters, so only deserialization fills it.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models;

import com.dramevia.android.dao.Currency;
import com.dramevia.android.rest.entity.CarType;

import com.google.gson.annotations.SerializedName;

/**
 * The estimated price of a route for one car type.
 */
public class RouteEstimate {

	@SerializedName("carType")
	private CarType carType;

	/**
	 * The price stays a String, so any number parsing or formatting is left to the caller.
	 */
	@SerializedName("totalPrice")
	private String totalPrice;

	@SerializedName("currency")
	private Currency currency;

	public CarType getCarType() {
		return carType;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public Currency getCurrency() {
		return currency;
	}
}
