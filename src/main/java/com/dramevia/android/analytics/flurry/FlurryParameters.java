/*
 * Holds the strings sent as parameter names or values with analytics events, covering car choice
 * and location, order errors, refusal steps, registration and identity, help taps, driver
 * statistics and menu taps. Values are the exact reported text, so changing one renames the data
 * without touching callers.
 */
package com.dramevia.android.analytics.flurry;

public class FlurryParameters {
	
	public final static String PASSENGER_CHOSE_CAR_TYPE = "passenger chose car type";
	public final static String CITY_NAME = "city name";
	public final static String COUNTRY_CODE = "country code";
	public final static String CAR_NOT_FOUND = "car not found";
	public final static String OK = "ok";
	/**
	 * The value is exactly "adress no found", unrelated in text to FlurryKeys.PASSENGER_ERRORS.
	 */
	public final static String PASSENGER_ERRORS = "adress no found";
	public final static String PASSENGER_ORDER_ERROR_CODE = "passenger order error code";
	public final static String PASSENGER_ORDER_ERROR_DESCRIPTION = "passenger order error description";
	
	public static final String REFUSE_ON_WAY = "on way";
	public static final String REFUSE_ARRIVED = "arrived";
	public static final String STEP_OF_REFUSING = "step of refusing";
	public static final String REASON = "reason";
	
	public static final String TERMS_OF_USE_READING = "terms of use reading";
	public static final String REGISTRATION_SUBMIT = "registration submit";
	public static final String ERRORS = "errors";
	public static final String PASSENGER_EMAIL = "passenger email";
	/**
	 * The value ends in upper-case "ID"; case is part of the key.
	 */
	public static final String PASSENGER_ID = "passenger ID";
	public static final String DRIVER_EMAIL = "driver email";
	
	public final static String TAP_HOW_DOES_IT_WORK = "tap how does it work";
	public final static String LEARN_MORE = "learn more";
	
	public static final String STEP_BACKWARD = "step backward";
	
	/**
	 * These values drop the driver prefix of their constant names, except DRIVER_RATE, which is
	 * "driver rate".
	 */
	public final static String DRIVER_COMPLETED_ORDERS = "completed orders";
	public final static String DRIVER_TIME_ONLINE = "time online";
	public final static String DRIVER_RATE = "driver rate";
	public final static String TIME_FROM_ACCEPT_TO_COME = "time from accept to come";
	public final static String TIME_OF_A_DAY = "time of a day";
	public final static String WAITING_TIME = "waiting time";
	public final static String DESTINATION = "destination";
	public final static String TRIP_TIME = "trip time";
	public final static String MISSED_MONEY = "missed money";
	public final static String TOTAL_PRICE = "total price";
	
	public final static String TAP_ORDERS = "tap orders";
	public final static String TAP_PAYMENTS = "tap payments";
	public final static String TAP_FAQ = "tap faq";
	public final static String NO_ORDER = "no order";
}
