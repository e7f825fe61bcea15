/*
 * Static save and get for one boolean flag under KEY in the shared "loc_prefs" file. Reads give
 * false until a value is saved.
 */
package com.dramevia.android.cache.text.driver;

import android.content.Context;
import android.content.SharedPreferences;

public class DriverDemoShownCache {

	public static final String KEY = "driver_demo_shown_cache";

	/**
	 * Uses a synchronous commit, so a get right after this sees the new value.
	 */
	public static void save(boolean busy, Context context) {
		getPreferences(context).edit().putBoolean(KEY, busy).commit();
	}

	public static boolean get(Context context) {
		return getPreferences(context).getBoolean(KEY, false);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
