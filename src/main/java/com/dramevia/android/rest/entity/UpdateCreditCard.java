package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT api/v1/card/{token}: only the new expiry date.
 */
public class UpdateCreditCard {

	@SerializedName("expirationMonth")
	private String expirationMonth;

	@SerializedName("expirationYear")
	private String expirationYear;

	public UpdateCreditCard(String expirationMonth, String expirationYear) {
		this.expirationMonth = expirationMonth;
		this.expirationYear = expirationYear;
	}
}
