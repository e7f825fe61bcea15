package com.dramevia.android.utils;

import android.location.Location;

import com.dramevia.android.activity.trip.driver.map.counter.distance.location.counter.ConnectionGpsStatusCounter;

/**
 * Whether a position fix is too rough to count for the driver's trip.
 */
public class LocationAccuracy {

	/**
	 * True for no fix or a fix less accurate than ConnectionGpsStatusCounter.REQUIRED_ACCURACY
	 * metres.
	 */
	public static boolean checkAccuracyNotValid(Location location) {
		return location == null || location.getAccuracy() > ConnectionGpsStatusCounter.REQUIRED_ACCURACY;
	}
}
