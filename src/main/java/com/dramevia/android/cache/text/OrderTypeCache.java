/*
 * Stores two TYPE values as strings in the private "loc_prefs" preferences: KEY through saveIntent
 * and KEY_CURRENT through saveCurrent, each falling back to the UNKNOWN string. getIntent, isEqual
 * and isUnknown read KEY.
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevia.android.xmpp.parser.TYPE;

public class OrderTypeCache {

    public static final String KEY = "order_cache_type";
    public static final String KEY_CURRENT = "order_cache_type_current";

    public static void saveIntent(final TYPE type, final Context context) {
        // type must not be null, because toString is called on it.
        getPreferences(context).edit().putString(KEY, type.toString()).commit();
    }

    public static TYPE getIntent(final Context context) {
        // A missing key reads as the UNKNOWN string, the same value reset writes.
        final String data = getPreferences(context).getString(KEY, TYPE.UNKNOWN.toString());
        return TYPE.toType(data);
    }

    public static void reset(final Context context) {
        // Only KEY is reset; KEY_CURRENT keeps its value until resetCurrent.
        getPreferences(context).edit().putString(KEY, TYPE.UNKNOWN.toString()).commit();
    }

    public static boolean isEqual(final Context context, final TYPE type) {
        return getIntent(context) == type;
    }

    public static boolean isUnknown(final Context context) {
        return getIntent(context) == TYPE.UNKNOWN;
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }

    public static void resetCurrent(final Context context) {
        // Touches only KEY_CURRENT, leaving the intent from saveIntent in place.
        getPreferences(context).edit().putString(KEY_CURRENT, TYPE.UNKNOWN.toString()).commit();
    }

    public static void saveCurrent(final TYPE type, final Context context) {
        getPreferences(context).edit().putString(KEY_CURRENT, type.toString()).commit();
    }
}
