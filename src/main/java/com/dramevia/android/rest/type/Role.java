/*
 * User roles whose toString returns the stored name.
 */
package com.dramevia.android.rest.type;

public enum Role {

	PASSENGER("PASSENGER"),
	DRIVER("DRIVER"),
	OPERATOR("OPERATOR");

	private String type;

	Role(String type) {
		this.type = type;
	}

	@Override
	public String toString() {

		return type;
	}

	/**
	 * Case-sensitive lookup by constant name. Any failure, including null or "driver" in lower
	 * case, falls back to OPERATOR.
	 */
	public static Role toType(String text) {
		Role textType;
		try {
			textType = Role.valueOf(text);
		} catch (Exception e) {
			textType = OPERATOR;
		}

		return textType;
	}
}
