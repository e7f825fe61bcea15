/*
 * Gson fills both fields from a tip answer; an absent id stays null and an absent amount reads as
 * 0.
 */
package com.dramevia.android.activity.trip.passenger.tips.model;

import com.google.gson.annotations.SerializedName;

/**
 * A tip offered for an order (/api/v1/orders/{id}/tips).
 */
public class Tip {

	@SerializedName("id")
	private String id;

	@SerializedName("amount")
	private double amount;

	public String getId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}
}
