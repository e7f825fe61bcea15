/*
 * Returns a new BaseTextCacheBoolean bound to KEY on each call. All instances share the one stored
 * flag, which defaults to false.
 */
package com.dramevia.android.cache.text.driver;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class DriverRegistrationCache {

	public static final String KEY = "driver_full_registration_cache";

	public static BaseTextCacheBoolean getInstance(Context context) {
		return new BaseTextCacheBoolean(context, KEY);
	}
}
