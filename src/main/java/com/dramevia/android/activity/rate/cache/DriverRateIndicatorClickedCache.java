/*
 * Gives access to a stored boolean flag under one fixed key. Each getInstance call wraps that same
 * key in a new BaseTextCacheBoolean.
 */
package com.dramevia.android.activity.rate.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

/**
 * Caching click on Rate indicator.
 *
 */
public class DriverRateIndicatorClickedCache {

    public static final String KEY = "driver_rate_indicator_clicked_cache";

    /**
     * DriverRateFragment reads this flag after a successful save to decide whether to go back, and
     * resets it in onDestroy.
     */
    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, KEY);
    }

}
