/*
 * Persists one order id as an int in the private "common_prefs" preferences, where 0 means no id.
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderIdCache {

    public static final String KEY = "order_cache_id";

    public static void saveId(final int orderId, final Context context) {
        // Saving 0 has the same effect as reset: hasId then returns false.
        getPreferences(context).edit().putInt(KEY, orderId).commit();
    }

    public static int getId(final Context context) {
        // Returns 0 when no id is stored.
        return getPreferences(context).getInt(KEY, 0);
    }

    public static void reset(final Context context) {
        getPreferences(context).edit().putInt(KEY, 0).commit();
    }

    /**
     * hasId, hasNoId and isIdEqual all read through getId, so each call reads SharedPreferences
     * again.
     */
    public static boolean hasId(final Context context) {
        return getId(context) != 0;
    }

    public static boolean hasNoId(final Context context) {
        return !hasId(context);
    }

    /**
     * isIdEqual(context, 0) is true when no id is stored.
     */
    public static boolean isIdEqual(final Context context, final int id) {
        return getId(context) == id;
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }

}
