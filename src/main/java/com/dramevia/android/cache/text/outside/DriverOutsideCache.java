/*
 * Returns a new boolean cache bound to KEY on each call, so all callers share one stored flag that
 * defaults to false.
 */
package com.dramevia.android.cache.text.outside;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class DriverOutsideCache {

	public static final String KEY = "order_outside_action";

	public static BaseTextCacheBoolean getInstance(Context context){
		return new BaseTextCacheBoolean(context, KEY);
	}
}
