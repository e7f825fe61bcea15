/*
 * Defines the action strings sent with Google Analytics events, grouped by flow: driver
 * registration steps, driver menu taps and order handling, passenger login, ordering and driver
 * contact, and the choice of role. Each constant holds only text, and nothing here sends a hit.
 * Reports group hits by the exact string, so changing a value separates new hits from the ones
 * already recorded under the old text.
 */
package com.dramevia.android.analytics.google;

public class GoogleAnalyticsActions {

	/**
	 * Driver registration actions carry their step number in the text, step1 to step4, followed by
	 * the two finish actions.
	 */
	public static final String DRIVER_REGISTRATION_LOGIN = "driver registration login";
	public static final String STEP1_TAP_LEARN_MORE = "step1 tap learn more";
	public static final String STEP1_COUNTRY_CODE = "step1 country code";	
	public static final String STEP1_ERRORS = "step1 errors";
	public static final String STEP2_TAP_TERMS_OF_USE_READING = "step2 tap terms of use reading";
	public static final String STEP2_TERMS_OF_USE_READING = "step2 terms of use reading";
	public static final String STEP2_ERRORS = "step2 errors";
	public static final String STEP3_TAP_REGISTRATION_SUBMIT = "step3 tap registration submit";
	public static final String STEP3_ERRORS = "step3 errors";
	public static final String STEP4_ERRORS = "step4 errors";
	public static final String DRIVER_REGISTRATION_WITHOUT_MODERATION_FINISHED = "Driver registration without moderation finished";
	public static final String DRIVER_REGISTRATION_TOTALLY_FINISHED = "Driver registration totally finished";

	/**
	 * Taps on the driver's menu and on its ON/OFF switch; the ON and OFF parts stay upper case in
	 * the sent text.
	 */
	public static final String DRIVER_TAP_ON = "driver tap ON";
	public static final String DRIVER_TAP_OFF = "driver tap OFF";
	public static final String TAP_HOW_DOES_IT_WORK = "tap how does it work";
	public static final String TAP_FAQ = "tap faq";
	public static final String TAP_ORDERS = "tap orders";
	public static final String TAP_PAYMENTS = "tap payments";
	public static final String CREDIT_CART_ADDED = "credit cart added";
	
	/**
	 * Driver order actions, from accepting an order through starting, arriving and finishing it,
	 * plus failed address and car lookups.
	 */
	public static final String DRIVER_TAP_ACCEPT_AN_ORDER = "driver tap accept an order";
	public static final String ADRESS_NO_FOUND = "adress no found";
	
	public static final String CAR_NOT_FOUND = "car not found";
	
	public static final String DRIVER_LOGED_IN = "driver loged in";
	public static final String DRIVER_TAP_FORGOT_PASSWORD = "driver tap forgot password";
	
	public static final String DRIVER_ORDER_FINISHED = "driver order finished";
	
	public static final String DRIVER_ORDER_START = "driver order start";
	
	public static final String DRIVER_REFUSED = "driver refused";
	public static final String MISSED_MONEY = "missed money";
	public static final String DRIVER_TAP_IN_PLACE = "driver tap in place";
	
	public static final String PASSENGER_REFUSED = "passenger refused";
	
	public static final String PASSENGER_REGISTRATION_LOGIN = "passenger registration login";
	public static final String PASSENGER_LOGED_IN = "passenger loged in";
	public static final String PASSENGER_TAP_FORGOT_PASSWORD = "passenger tap forgot password";
	

	/**
	 * Passenger ordering actions, including contacting the driver, the trip calculator and order
	 * errors.
	 */
	public static final String PASSENGER_TAP_ORDER = "passenger tap order";
	

	
	public static final String PASSENGER_TAP_MESSAGE_FOR_A_DRIVER = "passenger tap message for a driver";
	public static final String PASSENGER_TAP_CALL_TO_A_DRIVER = "passenger tap call to a driver";
	public static final String PASSENGER_MESSAGE_DRIVER_READY = "passenger message driver ready";
	public static final String PASSENGER_TAP_TRIP_CALCULATOR = "passenger tap trip calculator";
	public static final String PASSENGER_ORDER_ERROR = "passenger order error";

	public static final String USER_TAP_DRIVER = "user tap driver";
	public static final String USER_TAP_PASSENGER = "user tap passenger";
	
	/**
	 * These two repeat the strings of USER_TAP_DRIVER and USER_TAP_PASSENGER, so a report cannot
	 * tell hits sent with one constant from hits sent with the other.
	 */
	public static final String USER_LOGIN_TAP_DRIVER = "user tap driver";
	public static final String USER_LOGIN_TAP_PASSENGER = "user tap passenger";
	
	public static final String PASSENGER_REGISTRATION_COMPLETED = "passenger registration completed";
	public static final String PASSENGER_TAP_ORDER_TYPE_OF_CAR = "passenger tap order type of car";
}
