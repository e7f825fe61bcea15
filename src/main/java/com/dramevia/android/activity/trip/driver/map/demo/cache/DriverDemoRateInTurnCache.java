package com.dramevia.android.activity.trip.driver.map.demo.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

/**
 * This class describes cache that is used for the marking 
 * the last demo of demos which works together.
 *
 */
public class DriverDemoRateInTurnCache {

	public static final String KEY = "driver_demo_rate_turn_cache";

	/**
	 * Returns a new wrapper on each call, always built on the same KEY.
	 */
	public static BaseTextCacheBoolean getInstance(Context context) {
		return new BaseTextCacheBoolean(context, KEY);
	}
}
