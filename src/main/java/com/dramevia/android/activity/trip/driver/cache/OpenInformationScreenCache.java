/*
 * Gives a boolean text cache bound to the given context under the key "open_information_cache",
 * creating a new wrapper on each call.
 */
package com.dramevia.android.activity.trip.driver.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class OpenInformationScreenCache {


    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, "open_information_cache");
    }

}
