/*
 * Supplies, on each call, a new boolean text cache for the given context under the name
 * "driver_is_running_cache".
 */
package com.dramevia.android.activity.trip.passenger.map.stage.driving.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class DriverIsRunningCache {
	public static BaseTextCacheBoolean getInstance(Context context) {
		return new BaseTextCacheBoolean(context, "driver_is_running_cache");
	}
}
