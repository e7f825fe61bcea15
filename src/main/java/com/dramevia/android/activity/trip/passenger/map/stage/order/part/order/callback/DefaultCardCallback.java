/*
 * Takes the card list from a Volley response and hands each card flagged as the default to the
 * ordering stage for display.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.callback;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.passenger.map.stage.order.OrderingStage;
import com.dramevia.android.rest.entity.CreditCardModel;

import java.util.List;

public class DefaultCardCallback implements Response.Listener<List<CreditCardModel>> {

	private OrderingStage	stage;

	public DefaultCardCallback(OrderingStage stage) {
		this.stage = stage;
	}

	@Override
	public void onResponse(List<CreditCardModel> creditCards) {
		// Each flagged card gets its own showCreditCard call, in list order. If no card is
		// flagged, the stage is left as it was.
		for (CreditCardModel creditCard : creditCards)
			if (creditCard.isDefaultSelected()) stage.showCreditCard(creditCard);
	}

}
