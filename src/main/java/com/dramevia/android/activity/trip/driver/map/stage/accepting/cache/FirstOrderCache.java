/*
 * Builds, on each call, a new integer text cache under the key "first_order_cache" for the given
 * context.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheInteger;

public class FirstOrderCache {

    public static BaseTextCacheInteger getInstance(Context context) {
        return new BaseTextCacheInteger(context, "first_order_cache");
    }
}
