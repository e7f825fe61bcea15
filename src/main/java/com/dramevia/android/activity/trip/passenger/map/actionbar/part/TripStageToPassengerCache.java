/*
 * Wraps the fixed key trip_stage_to_passenger_cache in a new BaseTextCacheBoolean on each call;
 * its get() value selects estimate versus live-trip views.
 */
package com.dramevia.android.activity.trip.passenger.map.actionbar.part;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class TripStageToPassengerCache {
	
	public static BaseTextCacheBoolean getInstance(Context context) {
		return new BaseTextCacheBoolean(context, "trip_stage_to_passenger_cache");
	}
}
