/*
 * App-wide constants: an HTTP status, location and flow keys, image file names, site addresses,
 * map camera and bounds values, a text-validation pattern and UPDATE_* values.
 */
package com.dramevia.android.utils;

public class Constants {

	/**
	 * HTTP 200 OK.
	 */
	public static final int CODE_OK = 200;
	public static final String END_LOCATION = "end";
	public static final String START_LOCATION = "start";
	public static final String APPLICATION_FLOW = "app_flow";
	public static final String PASSENGER = "passenger";
	public static final String DRIVER = "driver";
	public static final String USER_ID = "user_id";
	public static final String USER_STATUS = "user_status";
	public static final String DRIVER_LICENSE_NUMBER = "driver_license_number";
	public static final int TIME_FOR_DECISION = 30;
	public static final String CAR = "car.png";
	public static final String LICENSE = "license.png";
	public static final String CAR_TEMP = "car_tmp.png";
	public static final String LICENSE_TEMP = "license_tmp.png";
	public static final String PUSH_PLATFORM = "GCM";
	public static final String CARD = "card";

	//sites
	public static final String SITE_URL_PASSENGER = "http://www.ridesite.example/faq";
	public static final String SITE_URL_DRIVER = "http://www.ridesite.example/faq?driver";
	public static final String SITE_URL_LEGAL = "http://www.ridesite.example/legal";

	/**
	 * Not final, unlike the other map values, so it can be reassigned at runtime.
	 */
	public static float MAP_CAMERA_ZOOM = 12;
	public static final float MAP_CAMERA_ZOOM_MAX_VALUE = 16;
	public static final String NL = "\n";
	public static final int MAP_BOUND_PADDING = 0;
	public static final String USER = "user.png";
	public static final String USER_TEMP = "user_tmp.png";
	/**
	 * Matches a whole string made only of letters and decimal digits from any script, whitespace,
	 * underscore and hyphen. The * also accepts the empty string.
	 */
	public static final String REGULAR_LETTER = "^[\\p{L}\\p{Nd}\\s_-]*$";

	public static final int UPDATE_MSG = 33;
	public static final int UPDATE_ONCE_MSG = 34;
	public static final int UPDATE_PERIOD = 4000;

	public static final int MAP_BOUND_WIDTH = 150;
	public static final int MAP_BOUND_HEIGHT = 150;
}
