/*
 * Row adapter for the trip payment list: the settings adapter's row binding applied to the
 * list_item_credit_card_for_trip layout, which must contain the same view ids.
 */
package com.dramevia.android.activity.payment.card.fragment.adapter;

import android.content.Context;

import com.dramevia.android.rest.entity.CreditCardModel;
import com.taxionfly.android.R;

import java.util.List;

public class CardsForTripAdapter extends CardsSettingsAdapter
{

	public CardsForTripAdapter(Context context, List<CreditCardModel> creditCards) 
	{
		super(context, R.layout.list_item_credit_card_for_trip, creditCards);
	}
}
