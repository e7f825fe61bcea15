/*
 * Builds, on each call, a new boolean text cache under the key "first_in_app_working_order_cache"
 * for the given context.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class FirstInAppWorkingOrderCache {

    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, "first_in_app_working_order_cache");
    }
}
