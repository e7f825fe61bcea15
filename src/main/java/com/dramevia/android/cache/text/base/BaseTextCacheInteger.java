/*
 * Wraps one int entry, named by the constructor's key, in the shared "loc_prefs" preferences file.
 * Writes go through commit, which finishes before returning, and unset keys read as 0.
 */
package com.dramevia.android.cache.text.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseTextCacheInteger {

	private Context context;
	private String key;

	public BaseTextCacheInteger(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void save(int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public int get() {
		return getPreferences(context).getInt(key, 0);
	}

	public void reset() {
		getPreferences(context).edit().putInt(key, 0).commit();
	}

	/**
	 * Zero stands for "absent": a stored 0, a missing key and a reset entry all give false.
	 */
	public boolean exist() {
		return get() != 0;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
