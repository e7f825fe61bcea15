/*
 * Keeps one card token string in the private "loc_prefs" SharedPreferences under the key
 * "card_token_for_tip".
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

public class CardTokenForTip {
    public static final String KEY = "card_token_for_tip";

    public static void save(final String message, Context context) {
        // commit writes synchronously. A null token removes the key, so get then returns "".
        getPreferences(context).edit().putString(KEY, message).commit();
    }

    public static String get(final Context context) {
        return getPreferences(context).getString(KEY, "");
    }

    /**
     * Writes "" instead of removing the key, so get cannot tell a reset from a value that was
     * never saved.
     */
    public static void reset(final Context context) {
        getPreferences(context).edit().putString(KEY, "").commit();
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }
}
