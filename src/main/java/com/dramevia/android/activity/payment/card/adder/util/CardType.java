package com.dramevia.android.activity.payment.card.adder.util;

import com.taxionfly.android.R;

import java.util.regex.Pattern;

/**
 * Card networks told apart by the leading digits of the number. Each type knows its security code
 * length, its number length and the image of its front side.
 */
public enum CardType {

	VISA("^4\\d*", 3, 16, R.drawable.card_visa),
	MASTERCARD("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)\\d*", 3, 16, R.drawable.card_mastercard),
	DISCOVER("^(6011|65|64[4-9])\\d*", 3, 16, R.drawable.card_discover),
	AMEX("^3[47]\\d*", 4, 15, R.drawable.card_amex),
	DINERS_CLUB("^(36|38|30[0-5])\\d*", 3, 14, R.drawable.card_diners_club),
	JCB("^35\\d*", 3, 16, R.drawable.card_jcb),
	MAESTRO("^(50|5[6-9]|6[013-9])\\d*", 3, 16, R.drawable.card_maestro),
	UNION_PAY("^62\\d*", 3, 16, R.drawable.card_union_pay),
	// No pattern: a number no network claims. Its code length is the longest, so the CVV field
	// does not cut a code before the type is known.
	UNKNOWN(null, 4, 16, R.drawable.card_unknown);

	private final Pattern pattern;
	private final int securityCodeLength;
	private final int numberLength;
	private final int frontResource;

	CardType(String regex, int securityCodeLength, int numberLength, int frontResource) {
		this.pattern = regex == null ? null : Pattern.compile(regex);
		this.securityCodeLength = securityCodeLength;
		this.numberLength = numberLength;
		this.frontResource = frontResource;
	}

	public int getSecurityCodeLength() {
		return securityCodeLength;
	}

	public int getNumberLength() {
		return numberLength;
	}

	public int getFrontResource() {
		return frontResource;
	}

	/**
	 * The first type whose leading digits match; spaces are ignored. Discover comes before Maestro,
	 * so "6011" and "65" are Discover. Empty or unmatched input gives UNKNOWN.
	 */
	public static CardType forCardNumber(String cardNumber) {
		String digits = cardNumber.replaceAll("\\s", "");
		for (CardType type : values()) {
			if (type.pattern != null && type.pattern.matcher(digits).matches()) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
