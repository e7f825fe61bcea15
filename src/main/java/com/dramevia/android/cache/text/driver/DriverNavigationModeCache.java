/*
 * Static save, get and reset of one boolean under KEY in the shared "loc_prefs" file. get returns
 * false until true is saved.
 */
package com.dramevia.android.cache.text.driver;

import android.content.Context;
import android.content.SharedPreferences;

public class DriverNavigationModeCache {

	public static final String KEY = "driver_navigation_mode";

	public static void save(boolean mode, Context context) {
		getPreferences(context).edit().putBoolean(KEY, mode).commit();
	}

	public static boolean get(Context context) {
		return getPreferences(context).getBoolean(KEY, false);
	}

	/**
	 * Writes false rather than removing the entry, so a later get cannot tell a reset from a value
	 * that was never set.
	 */
	public static void reset(Context context) {
		getPreferences(context).edit().putBoolean(KEY, false).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
