/*
 * Gson reads this from a history page. The fields are only read, never set.
 */
package com.dramevia.android.balance;

import com.dramevia.android.xmpp.dao.OrderRate;
import com.google.gson.annotations.SerializedName;

/**
 * A finished order in the history: when, where, how far and long (minutes), and what it cost.
 */
public class HistoryDao {

	@SerializedName("id")
	private int id;

	/**
	 * Boxed, so a missing date stays null rather than 0. Callers must check it before unboxing.
	 */
	@SerializedName("createdDate")
	private Long createdDate;

	@SerializedName("distance")
	private double distance;

	@SerializedName("addressFrom")
	private String addressFrom;

	@SerializedName("addressTo")
	private String addressTo;

	@SerializedName("time")
	private double time;

	@SerializedName("totalPrice")
	private double totalPrice;

	/**
	 * The rate the order was charged with, nested in the same JSON object.
	 */
	@SerializedName("orderRate")
	private OrderRate orderRate;

	public int getId() {
		return id;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public double getDistance() {
		return distance;
	}

	public String getAddressFrom() {
		return addressFrom;
	}

	public String getAddressTo() {
		return addressTo;
	}

	public double getTime() {
		return time;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public OrderRate getOrderRate() {
		return orderRate;
	}
}
