/*
 * Defines label strings that refine Google Analytics events: driver arrival states, passenger
 * order error details, timings, a tap confirmation, a total and the car type.
 */
package com.dramevia.android.analytics.google;

public class GoogleAnalyticsLabel {

	public static final String ARRIVED = "arrived";
	public static final String ON_WAY = "on way";
	public static final String MISSED = "missed";
	public static final String ERROR_CODE = "passenger order error code";
	public static final String ERROR_DESCRIPTION = "passenger order error description";
	public static final String TIME_FOR_DRIVER_TO_COME = "time for driver to come";
	public static final String TAP_OK = "tap ok";
	public static final String TOTAL = "total";
	public static final String TIME_FROM_OFF_TO_ON = "time from off to on";
	public static final String TYPE_OF_CAR = "type of car";

	
}
