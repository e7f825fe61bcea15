/*
 * Wraps one string entry, named by the constructor's key, in the shared "loc_prefs" file. The
 * empty string is both the read default and the value reset() writes.
 */
package com.dramevia.android.cache.text.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class BaseTextCacheString {

	private Context context;
	private String key;

	public BaseTextCacheString(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void save(String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public String get() {
		return getPreferences(context).getString(key, "");
	}

	public void reset() {
		getPreferences(context).edit().putString(key, "").commit();
	}

	/**
	 * TextUtils.isEmpty is true for null and "", so a missing key and a reset entry both report
	 * false.
	 */
	public boolean exist() {
		return !TextUtils.isEmpty(get());
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
