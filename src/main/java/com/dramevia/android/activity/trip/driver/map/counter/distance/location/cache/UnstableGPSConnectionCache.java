/*
 * Each call creates a new BaseTextCacheBoolean with this cache name instead of holding a single
 * shared instance.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class UnstableGPSConnectionCache {

	public static BaseTextCacheBoolean getInstance(Context mContext) {
		return new BaseTextCacheBoolean(mContext, "unstable_gps_connection_cache");
	}
}
