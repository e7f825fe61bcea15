/*
 * Returns a new BaseTextCacheBoolean bound to KEY on each call. Every instance reads and writes
 * the same stored flag, which defaults to false.
 */
package com.dramevia.android.cache.text.driver;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class DriverFirstOnlineCache {

	public static final String KEY = "driver_first_online_cache";

	public static BaseTextCacheBoolean getInstance(Context context) {
		return new BaseTextCacheBoolean(context, KEY);
	}
}
