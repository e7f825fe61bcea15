/*
 * Stores the inputs of the time-to-passenger estimate in the "common_prefs" preferences: start and
 * current time as strings, start distance and passenger coordinates as floats. Each save commits
 * synchronously. reset writes zero or empty values instead of removing keys, and the empty checks
 * treat exactly those values, or absent keys, as missing, so ToLandingTimeCounter loads its model
 * only after all three start values are set.
 */
package com.dramevia.android.activity.trip.driver.map.counter.landing.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

public class ToLandingTimerCache {

	public static final String START_TIME_TO_PASSENGER = "start_time_to_passenger";
	public static final String CURRENT_TIME_TO_PASSENGER = "current_time_to_passenger";
	public static final String START_DISTANCE = "start_distance";
	public static final String START_PASSENGER_LOC_LAT = "start_passenger_latitude";
	public static final String START_PASSENGER_LOC_LNG = "start_passenger_longitude";
	
	public static void saveStartDistance(Context context, double startDistance){
		// Narrowed to float on save; getStartDistance widens it back to double, so precision lost
		// here stays lost.
		getPreferences(context).edit().putFloat(START_DISTANCE, (float) startDistance).commit();
	}
	
	public static double getStartDistance(Context context){
		return getPreferences(context).getFloat(START_DISTANCE, 0f);
	}
	
	public static void saveStartPassengerPosition(Context context, LatLng passengerPosition){
		// Latitude and longitude go in as two separate commits, each narrowed to float.
		getPreferences(context).edit().putFloat(START_PASSENGER_LOC_LAT, (float) passengerPosition.latitude).commit();
		getPreferences(context).edit().putFloat(START_PASSENGER_LOC_LNG, (float) passengerPosition.longitude).commit();
	}
	
	public static LatLng getStartPassengerLocation(Context context){
		// Missing coordinates come back as 0,0 rather than null, so check isPassengerLocationEmpty
		// first.
		return new LatLng(getPreferences(context).getFloat(START_PASSENGER_LOC_LAT, 0), getPreferences(context).getFloat(START_PASSENGER_LOC_LNG, 0));
	}
	
	public static void saveStartTime(Context context, String startTime){
		getPreferences(context).edit().putString(START_TIME_TO_PASSENGER, startTime).commit();
	}
	
	public static String getStartTime(Context context){
		return getPreferences(context).getString(START_TIME_TO_PASSENGER, "");
	}
	
	public static void reset(Context context){
		// Zeros and empty strings stand for cleared values, matching what the empty checks and
		// getters return for absent keys.
		getPreferences(context).edit().putFloat(START_DISTANCE, 0f).commit();
		getPreferences(context).edit().putFloat(START_PASSENGER_LOC_LAT, 0f).commit();
		getPreferences(context).edit().putFloat(START_PASSENGER_LOC_LNG, 0f).commit();
		getPreferences(context).edit().putString(START_TIME_TO_PASSENGER, "").commit();
		getPreferences(context).edit().putString(CURRENT_TIME_TO_PASSENGER, "").commit();
	}
	
	private static SharedPreferences getPreferences(Context context){
		// Android hands back the same preferences object for a given name within the process, so
		// every method here reads and writes one store.
		return context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	}
	
	public static boolean isStartParametersEmpty(Context context){
		// Any single missing start value marks the whole set as empty.
		return isStartTimeEmpty(context) || isDistanceEmpty(context) || isPassengerLocationEmpty(context);
	}
	
	public static boolean isStartTimeEmpty(Context context){
		return TextUtils.isEmpty(getStartTime(context));
	}
	
	public static boolean isDistanceEmpty(Context context){
		// A real start distance of exactly 0 reads as unset.
		return getPreferences(context).getFloat(START_DISTANCE, 0f) == 0f;
	}
	
	public static void saveCurrentTime(Context context, String time){
		getPreferences(context).edit().putString(CURRENT_TIME_TO_PASSENGER, time).commit();
	}
	
	public static String getCurrentTime(Context context){
		return getPreferences(context).getString(CURRENT_TIME_TO_PASSENGER, "");
	}
	
	public static boolean isPassengerLocationEmpty(Context context){
		// A coordinate of exactly 0 on either axis, such as a point on the equator, reads as
		// empty.
		return getPreferences(context).getFloat(START_PASSENGER_LOC_LAT, 0f) == 0f || getPreferences(context).getFloat(START_PASSENGER_LOC_LNG, 0f) == 0f;
	}
}
