/*
 * Returns a new BaseTextCacheBoolean bound to KEY on each call. Each instance reads and writes the
 * same flag, which is false when unset.
 */
package com.dramevia.android.cache.text.passenger;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class PassengerFirstOnlineCache {

	public static final String KEY = "passenger_first_online_cache";

	public static BaseTextCacheBoolean getInstance(Context context) {
		return new BaseTextCacheBoolean(context, KEY);
	}
}
