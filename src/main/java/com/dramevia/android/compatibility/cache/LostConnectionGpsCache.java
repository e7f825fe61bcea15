/*
 * Returns a boolean text cache stored under the key "lost_connection_gps_cache", building a new
 * wrapper on each call.
 */
package com.dramevia.android.compatibility.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class LostConnectionGpsCache {

    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, "lost_connection_gps_cache");
    }

}
