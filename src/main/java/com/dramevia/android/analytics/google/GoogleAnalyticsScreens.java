/*
 * Defines the screen names passed to GoogleAnalyticsScreenWrapper, one for each driver or
 * passenger step such as registration, accepting an order, starting and finishing it, and phone
 * confirmation. Each value is its constant's name in camel case with an Activity suffix, and is
 * only the text sent as the screen name.
 */
package com.dramevia.android.analytics.google;

public class GoogleAnalyticsScreens {

	public final static String DRIVER_REGISTRATION_WITHOUT_MODERATION_FINISHED_ACTIVITY = "DriverRegistrationWithoutModerationFinishedActivity";
	public final static String DRIVER_TAP_IN_PLACE_ACTIVITY = "DriverTapInPlaceActivity";
	public final static String DRIVER_TAP_ACCEPT_AN_ORDER_ACTIVITY = "DriverTapAcceptAnOrderActivity";
	public final static String DRIVER_ORDER_FINISHED_ACTIVITY = "DriverOrderFinishedActivity";
	public final static String DRIVER_ORDER_START_ACTIVITY = "DriverOrderStartActivity";
	public final static String PASSENGER_TAP_ORDER_TYPE_OF_CAR_ACTIVITY = "PassengerTapOrderTypeOfCarActivity";
	public final static String PASSENGER_TAP_ORDER_ACTIVITY = "PassengerTapOrderActivity";
	public final static String SIGN_UP_DRIVER_ACTIVITY2 = "SignUpDriverActivity2";
	public final static String SIGN_UP_PASSENGER_ACTIVITY2 = "SignUpPassengerActivity2";
	public final static String PASSENGER_REGISTRATION_COMPLETED_ACTIVITY = "PassengerRegistrationCompletedActivity";
	
	/**
	 * Passenger and driver phone confirmation have separate names, so each flow is reported on its
	 * own.
	 */
	public final static String PHONE_CONFIRMATION_PASSENGER_ACTIVITY = "PhoneConfirmationPassengerActivity";
	public final static String PHONE_CONFIRMATION_DRIVER_ACTIVITY = "PhoneConfirmationDriverActivity";
}
