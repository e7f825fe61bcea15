/*
 * Stores one message string in the private "loc_prefs" preferences under "message_to_driver", with
 * save, get and reset.
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageToDriver {
    public static final String KEY = "message_to_driver";

    public static void save(final String message, Context context) {
        // A synchronous commit; a null message removes the key.
        getPreferences(context).edit().putString(MessageToDriver.KEY, message).commit();
    }

    public static String get(final Context context) {
        // Returns "" when nothing is stored or after a reset.
        return getPreferences(context).getString(MessageToDriver.KEY, "");
    }

    public static void reset(final Context context) {
        // Writes "" rather than removing the key.
        getPreferences(context).edit().putString(KEY, "").commit();
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }
}
