/*
 * Returns a boolean text cache bound to one fixed key, creating a new BaseTextCacheBoolean wrapper
 * on each call.
 */
package com.dramevia.android.activity.trip.driver.map.counter.landing.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class SendFirstLandingTimeToPassengerCache {

	public static final String KEY = "send_first_time_value_to_passenger";
	
	public static BaseTextCacheBoolean getInstance(Context context){
		return new BaseTextCacheBoolean(context, KEY);
	}
	
}
