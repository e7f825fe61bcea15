/*
 * Each call returns a new BaseTextCacheBoolean built from the given context and the fixed name
 * "empty_calculate_cache".
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class EmptyCalculateCache {

    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, "empty_calculate_cache");
    }

}
