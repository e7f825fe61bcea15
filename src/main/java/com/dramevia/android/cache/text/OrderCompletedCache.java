/*
 * Factory that returns a new BaseTextCacheBoolean bound to KEY, "last_order_completed_cache", on
 * each call.
 */
package com.dramevia.android.cache.text;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class OrderCompletedCache {

    public static final String KEY = "last_order_completed_cache";

    public static BaseTextCacheBoolean getInstance(final Context context) {
        return new BaseTextCacheBoolean(context, KEY);
    }

}
