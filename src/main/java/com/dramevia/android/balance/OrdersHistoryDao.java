/*
 * Gson fills results with HistoryDao entries, and it is null when the key is absent.
 */
package com.dramevia.android.balance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of api/v1/orders/history.
 */
public class OrdersHistoryDao {

	@SerializedName("results")
	private List<HistoryDao> results;

	public List<HistoryDao> getResults() {
		return results;
	}
}
