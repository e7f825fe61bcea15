/*
 * Static save, get and reset of one boolean under KEY in the shared "loc_prefs" preferences file.
 * Every write is committed synchronously.
 */
package com.dramevia.android.cache.text.driver;

import android.content.Context;
import android.content.SharedPreferences;

public class DriverOnlineCache {

    public static final String KEY = "order_cache_online";

    public static void save(boolean active, Context context) {
        getPreferences(context).edit().putBoolean(KEY, active).commit();
    }

    public static boolean get(Context context) {
        return getPreferences(context).getBoolean(KEY, false);
    }

    /**
     * Equivalent to save(false, context): the key remains with the value false, which is also the
     * default for a missing key.
     */
    public static void reset(Context context) {
        getPreferences(context).edit().putBoolean(KEY, false).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }
}
