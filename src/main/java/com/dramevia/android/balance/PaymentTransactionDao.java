package com.dramevia.android.balance;

import com.dramevia.android.dao.Currency;
import com.google.gson.annotations.SerializedName;

/**
 * A payment: the answer of api/v1/payment and one entry of the payment history.
 */
public class PaymentTransactionDao {

	@SerializedName("id")
	private int id;

	@SerializedName("createdDate")
	private Long createdDate;

	@SerializedName("amount")
	private double amount;

	@SerializedName("currency")
	private Currency currency;

	public int getId() {
		return id;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public double getAmount() {
		return amount;
	}

	public Currency getCurrency() {
		return currency;
	}
}
