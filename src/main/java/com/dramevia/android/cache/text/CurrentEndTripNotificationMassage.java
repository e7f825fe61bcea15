/*
 * Persists one notification message in the private "loc_prefs" SharedPreferences, a file other
 * caches here share under their own keys.
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrentEndTripNotificationMassage {

    public static final String KEY = "current_end_trip_notification_massage";

    public static void save(final String message, Context context) {
        // commit blocks until the value is written; its boolean result is ignored.
        getPreferences(context).edit().putString(KEY, message).commit();
    }

    public static String get(final Context context) {
        // Returns "" when nothing has been saved.
        return getPreferences(context).getString(KEY, "");
    }

    public static void reset(final Context context) {
        // Stores "", which reads back the same as an absent value.
        getPreferences(context).edit().putString(KEY, "").commit();
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }

}
