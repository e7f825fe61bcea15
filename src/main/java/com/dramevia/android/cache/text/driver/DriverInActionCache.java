/*
 * Static read, write and reset of one boolean under KEY in the shared "loc_prefs" file. The value
 * is false when unset.
 */
package com.dramevia.android.cache.text.driver;

import android.content.Context;
import android.content.SharedPreferences;

public class DriverInActionCache {

	public static final String KEY = "order_cache_in_action";

	public static void save(boolean online, Context context) {
		getPreferences(context).edit().putBoolean(KEY, online).commit();
	}

	public static boolean get(Context context) {
		return getPreferences(context).getBoolean(KEY, false);
	}

	/**
	 * Has the same effect as save(false): the key stays present with the value false, which reads
	 * the same as unset.
	 */
	public static void reset(Context context) {
		getPreferences(context).edit().putBoolean(KEY, false).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
