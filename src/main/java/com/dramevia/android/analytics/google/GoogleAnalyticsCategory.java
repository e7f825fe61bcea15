/*
 * Defines the category strings for Google Analytics events, one for each driver or passenger area
 * such as registration, login, profile, ordering and refusals; DRIVER_REFUSED has the same text as
 * the action of that name in GoogleAnalyticsActions.
 */
package com.dramevia.android.analytics.google;

public class GoogleAnalyticsCategory {

	public static final String DRIVER_REGISTRATION_PROCESS = "Driver registration process";
	public static final String DRIVER_LOGIN = "driver login";
	public static final String DRIVER_PROFILE = "driver profile";
	public static final String DRIVER_ACCEPT_AN_ORDER = "Driver accept an order";
	public static final String DRIVER_REFUSED = "driver refused";
	public static final String PASSENGER_REGISTRATION_PROCESS = "passenger registration process";
	public static final String PASSENGER_PROFILE = "passenger profile";
	public static final String PASSENGER_ORDER_A_CAR = "Passenger order a car";
	public static final String PASSENGER_ORDER_REFUSE = "passenger order refuse";
	public static final String PASSENGER_ERRORS = "passenger errors";
	public static final String PASSENGER_LOGIN = "passenger login";
}
