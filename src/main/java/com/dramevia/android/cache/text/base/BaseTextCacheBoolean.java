/*
 * Wraps one boolean entry, named by the constructor's key, in the private preferences file
 * "loc_prefs". Every cache class here shares that file, so keys must not collide. Unset keys read
 * as false.
 */
package com.dramevia.android.cache.text.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseTextCacheBoolean {

	private Context context;
	private String key;

	public BaseTextCacheBoolean(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void save(boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public void saveTrue() {
		save(true);
	}

	public boolean get() {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * Writes false instead of removing the key, so a later get() reads the same as for a key that
	 * was never set.
	 */
	public void reset() {
		getPreferences(context).edit().putBoolean(key, false).commit();
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
