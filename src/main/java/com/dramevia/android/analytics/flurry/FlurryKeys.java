/*
 * Holds the event names passed to analytics, grouped into registration choice, passenger trip and
 * order actions, passenger and driver login and registration steps, driver trip actions and
 * alerts. Each value is the exact name reported, so editing a string changes what is recorded
 * while callers stay unchanged. Several constant names differ from their values, such as the STEEP
 * constants whose values read "step"; go by the string.
 */
package com.dramevia.android.analytics.flurry;

public class FlurryKeys {

	/**
	 * These two values start with a capital "U", while the passenger and driver trip keys below
	 * are lower case; case is part of the name.
	 */
	public static final String USER_CHOOSED_REGISTRATION_AS_A_DRIVER = "User choosed registration as a driver";
	public static final String USER_CHOOSED_REGISTRATION_AS_A_PASSENGER = "User choosed registration as a passenger";
	
	 public final static String PASSENGER_POINT_OF_DEPARTURE = "passenger point of departure";
	 public final static String PASSENGER_POINT_OF_ARRIVAL = "passenger point of arrival";
	 /**
	  * Shares its constant name with FlurryParameters.PASSENGER_ERRORS, but the values differ:
	  * this one is "passenger errors", the parameter is "adress no found".
	  */
	 public final static String PASSENGER_ERRORS = "passenger errors";
	 
	 public final static String PASSENGER_TAP_TRIP_CALCULATOR = "passenger tap trip calculator";
	 public final static String PASSENGER_TAP_ORDER_TYPE_OF_CAR = "passenger tap order type of car";
	 public final static String PASSENGER_TAP_MESSAGE_FOR_A_DRIVER = "passenger tap message for a driver";
	 public final static String PASSENGER_MESSAGE_DRIVER_READY = "passenger message driver ready";
	 public final static String PASSENGER_TAP_CALL_TO_A_DRIVER = "passenger tap call to a driver";
	 public final static String PASSENGER_TAP_ORDER = "passenger tap order";
	 public final static String PASSENGER_ORDER_REFUSE = "passenger order refuse";
	 
	 /**
	  * The constant is spelled STEEP while its value reads "passenger login step 1".
	  */
	 public final static String PASSENGER_LOGIN_STEEP_1 = "passenger login step 1";
	 public final static String PASSENGER_TAP_FORGOT_PASSWORD = "passenger tap forgot password";
	 public final static String PASSENGER_REGISTRATION_LOGIN = "passenger registration login";
	 public final static String PASSENGER_REGISTRATION_COMPLETED = "passenger registration completed";
	 public final static String PASSENGER_PROFILE_ADD_CREDIT_CARD = "passenger profile add credit card";
	 public final static String PASSENGER_PROFILE_TAP_HELP = "passenger profile tap help";
	 public final static String PASSENGER_LOGED_IN = "passenger loged in";
	 public final static String PASSENGER_REGISTRATION_STEP_1 = "passenger registration step 1";
	 public final static String PASSENGER_REGISTRATION_STEP_2 = "passenger registration step 2";
	 public final static String PASSENGER_REGISTRATION_STEP_3 = "passenger registration step 3";
	 
	 public static final String DRIVER_LOGIN_STEEP_1 = "driver login step 1";
	 public static final String DRIVER_TAP_FORGOT_PASSWORD = "driver tap forgot password";
	 public static final String DRIVER_REGISTRATION_LOGIN = "driver registration login";
	 public final static String DRIVER_LOGED_IN = "driver loged in";
	 /**
	  * Driver registration step values start with a capital "Driver", unlike the lower-case driver
	  * login and trip keys around them.
	  */
	 public static final String DRIVER_REGISTRATION_STEP_1 = "Driver registration step 1";
	 public static final String DRIVER_REGISTRATION_STEP_2 = "Driver registration step 2";
	 public static final String DRIVER_REGISTRATION_STEP_3 = "Driver registration step 3";
	 public static final String DRIVER_REGISTRATION_STEP_4 = "Driver registration step 4";	 
	 public static final String DRIVER_REGISTRATION_WITHOUT_MODERATION_FINISHED = "Driver registration without moderation finished";
	 public static final String DRIVER_REGISTRATION_TOTALLY_FINISHED = "Driver registration totally finished";
	 public final static String DRIVER_PROFILE_PAYMENTS = "driver profile payments";
	 public final static String DRIVER_PROFILE_TAP_HELP = "driver profile tap help";
	 
	 /**
	  * Same string as FlurryParameters.DRIVER_RATE, so this event and that parameter both carry
	  * the text "driver rate".
	  */
	 public final static String DRIVER_RATE = "driver rate";
	 public final static String DRIVER_ORDER_START = "driver order start";
	 public final static String DRIVER_ORDER_REFUSE = "driver order refuse";
	 public final static String DRIVER_ORDER_FINISHED = "driver order finished";
	 public final static String DRIVER_TAP_ON = "driver tap ON";
	 public final static String DRIVER_TAP_OFF = "driver tap OFF";
	 public final static String DRIVER_TAP_ACCEPT_AN_ORDER = "driver tap accept an order";
	 public final static String DRIVER_TAP_IN_PLACE = "driver tap in place";
	 
	 /**
	  * Carries no passenger or driver prefix, unlike the other keys.
	  */
	 public final static String ALERT_MESSAGES = "alert messages";
	
	
}
