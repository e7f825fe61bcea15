/*
 * Gives access to a boolean text cache stored under the fixed key "at_last_one_order_cache"; each
 * getInstance call builds a new cache object on that key.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class AtLastOneOrderCache {

    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, "at_last_one_order_cache");
    }
}
