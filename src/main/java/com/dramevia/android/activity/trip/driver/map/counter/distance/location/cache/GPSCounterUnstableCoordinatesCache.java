/*
 * Each call returns a new BaseTextCacheBoolean created with this cache name.
 * ConnectionGpsStatusCounter writes it alongside LostConnectionGpsCache.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class GPSCounterUnstableCoordinatesCache {
	
	public static BaseTextCacheBoolean getInstance(Context mContext) {
		return new BaseTextCacheBoolean(mContext, "gps_counter_unstable_coordinates_cache");
	}
}
