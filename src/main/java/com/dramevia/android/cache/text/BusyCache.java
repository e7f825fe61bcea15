/*
 * Factory for a BaseTextCacheBoolean bound to the key "order_cache_busy"; each call builds a new
 * instance.
 */
package com.dramevia.android.cache.text;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class BusyCache {

    public static BaseTextCacheBoolean getInstance(final Context context) {
        return new BaseTextCacheBoolean(context, "order_cache_busy");
    }

}
