package com.dramevia.android.application.searching.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheString;

/**
 * Id of the order whose search is running; empty when no search runs.
 */
public class SearchingOrderIdCache {

	public static final String KEY = "searching_order_id_cache";

	public static BaseTextCacheString getInstance(Context context) {
		return new BaseTextCacheString(context, KEY);
	}
}
