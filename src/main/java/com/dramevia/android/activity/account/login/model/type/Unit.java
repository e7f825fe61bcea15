/*
 * Two distance units whose toString gives "mi" or "km"; toType maps a name to a unit and falls
 * back to km when the name is null or unknown.
 */
package com.dramevia.android.activity.account.login.model.type;

public enum Unit {

	mi("mi"), km("km");

	private String type;

	private Unit(String type) {
		this.type = type;
	}

	public String toString() {

		return type;
	}

	public static Unit toType(String type) {

		Unit unit;
		try {
			unit = Unit.valueOf(type);
		} catch (Exception e) {
			unit = Unit.km;
		}

		return unit;
	}

}
