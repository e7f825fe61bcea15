package com.dramevia.android.utils;

import com.dramevia.android.activity.account.login.model.type.Unit;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.rest.entity.Legs;

/**
 * Route distances in kilometres, and kilometres shown in the unit the user's account uses.
 */
public class DistanceUnitConverter {

	private static final double MILES_PER_KM = 0.621371;

	/**
	 * The length of the first route: the sum of its legs' metres, in kilometres.
	 */
	public static double getDistanceInKm(RouteResponse response) {
		double metres = 0;
		for (Legs leg : response.getRoutes().get(0).getLegs()) {
			if (leg != null && leg.getDistance() != null) {
				metres += leg.getDistance().getValue();
			}
		}
		return metres / 1000.0;
	}

	/**
	 * Kilometres as text with one decimal, turned into miles when the unit is "mi".
	 */
	public static String getRevisedDistance(String unit, double km) {
		double value = Unit.mi.name().equals(unit) ? km * MILES_PER_KM : km;
		return TextFormatter.doubleToStringMathOneSign(value);
	}
}
