package com.dramevia.android.activity.payment.card.adder.fragment.callback;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dramevia.android.activity.account.signup.passenger.AddPaymentCardPassengerActivity;
import com.dramevia.android.activity.payment.card.adder.util.CardType;

/**
 * The card number watcher of the sign-up card screen: the same grouping, type detection and
 * container marking, reporting the type to the activity.
 */
public class LoginCardNumberTextWatcher extends CardNumberTextWatcher {

	private AddPaymentCardPassengerActivity activity;

	public LoginCardNumberTextWatcher(EditText cardNumber, RelativeLayout cardNumberContainer,
			AddPaymentCardPassengerActivity activity) {
		super(cardNumber, cardNumberContainer);
		this.activity = activity;
	}

	@Override
	protected void onCardTypeChange(CardType type) {
		activity.onCardTypeChange(type);
	}
}
