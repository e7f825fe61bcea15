package com.dramevia.android.activity.payment.card.adder.fragment.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dramevia.android.activity.payment.card.adder.fragment.AddCardFragment;
import com.dramevia.android.activity.payment.card.adder.util.CardType;
import com.dramevia.android.utils.CreditCardValidation;

/**
 * Groups the typed card number in fours, tells its type to the form whenever it changes and marks
 * the number's container as selected while the number is wrong: no network claims it, or it is
 * complete for its type and fails the Luhn check.
 */
public class CardNumberTextWatcher implements TextWatcher {

	private EditText cardNumber;
	private RelativeLayout cardNumberContainer;
	private AddCardFragment fragment;
	private CardType cardType;
	private boolean formatting;

	public CardNumberTextWatcher(EditText cardNumber, RelativeLayout cardNumberContainer,
			AddCardFragment fragment) {
		this(cardNumber, cardNumberContainer);
		this.fragment = fragment;
	}

	protected CardNumberTextWatcher(EditText cardNumber, RelativeLayout cardNumberContainer) {
		this.cardNumber = cardNumber;
		this.cardNumberContainer = cardNumberContainer;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The replace below calls this watcher again; that call has nothing to do.
		if (formatting) {
			return;
		}
		String text = s.toString();
		String digits = text.replaceAll("\\D", "");
		String grouped = group(digits);
		if (!grouped.equals(text)) {
			// The cursor stays after the same digit it followed before the grouping.
			int digitsBeforeCursor = countDigits(text.substring(0, Math.max(0,
					Math.min(cardNumber.getSelectionEnd(), text.length()))));
			formatting = true;
			s.replace(0, s.length(), grouped);
			formatting = false;
			cardNumber.setSelection(cursorAfterDigits(grouped, digitsBeforeCursor));
		}

		CardType type = CardType.forCardNumber(digits);
		if (type != cardType) {
			cardType = type;
			onCardTypeChange(type);
		}
		cardNumberContainer.setSelected(!digits.isEmpty() && (type == CardType.UNKNOWN
				|| (digits.length() == type.getNumberLength()
				&& !CreditCardValidation.isValid(Long.parseLong(digits)))));
	}

	protected void onCardTypeChange(CardType type) {
		fragment.onCardTypeChange(type);
	}

	private static String group(String digits) {
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		return grouped.toString();
	}

	private static int countDigits(String text) {
		return text.replaceAll("\\D", "").length();
	}

	private static int cursorAfterDigits(String grouped, int digits) {
		int position = 0;
		while (digits > 0 && position < grouped.length()) {
			if (Character.isDigit(grouped.charAt(position))) {
				digits--;
			}
			position++;
		}
		return position;
	}
}
