/*
 * Gson fills results with PaymentTransactionDao entries. It stays null when the answer has no
 * results key.
 */
package com.dramevia.android.balance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of api/v1/payment/history.
 */
public class PaymentHistoryDao {

	@SerializedName("results")
	private List<PaymentTransactionDao> results;

	public List<PaymentTransactionDao> getResults() {
		return results;
	}
}
