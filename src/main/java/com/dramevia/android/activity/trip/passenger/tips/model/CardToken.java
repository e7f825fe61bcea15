package com.dramevia.android.activity.trip.passenger.tips.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of /api/v1/tips/{id}/pay: the card the tip is paid with.
 */
public class CardToken {

	@SerializedName("cardToken")
	private String cardToken;

	public CardToken(String cardToken) {
		this.cardToken = cardToken;
	}
}
