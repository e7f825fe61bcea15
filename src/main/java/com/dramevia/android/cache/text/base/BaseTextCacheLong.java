/*
 * Wraps one long entry, named by the constructor's key, in the shared "loc_prefs" preferences
 * file. Reads default to 0 and writes are committed synchronously.
 */
package com.dramevia.android.cache.text.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseTextCacheLong {

	private Context context;
	private String key;

	public BaseTextCacheLong(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void save(long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public long get() {
		return getPreferences(context).getLong(key, 0);
	}

	public void reset() {
		getPreferences(context).edit().putLong(key, 0).commit();
	}

	/**
	 * A stored 0 cannot be told apart from a missing key, so exist() is false for both, and after
	 * reset().
	 */
	public boolean exist() {
		return get() != 0;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
