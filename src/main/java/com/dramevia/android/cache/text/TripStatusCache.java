/*
 * Persists the trip status as its string form in the private "loc_prefs" preferences under
 * "order_cache_trip_status", falling back to the NOT_STARTED string.
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevia.android.activity.trip.driver.map.counter.TripStatus;

public class TripStatusCache {

    public static final String KEY = "order_cache_trip_status";

    public static void save(final TripStatus status, final Context context) {
        // status must not be null; commit writes synchronously.
        getPreferences(context).edit().putString(KEY, status.toString()).commit();
    }

    public static TripStatus get(final Context context) {
        // An unset key reads the NOT_STARTED string, the same string reset writes.
        final String state = getPreferences(context).getString(KEY, TripStatus.NOT_STARTED.toString());
        return TripStatus.toType(state);
    }

    public static void reset(final Context context) {
        getPreferences(context).edit().putString(KEY, TripStatus.NOT_STARTED.toString()).commit();
    }

    /**
     * Compares enum identity after converting the stored string with toType, and re-reads
     * preferences on every call.
     */
    public static boolean isEqual(final Context context, final TripStatus tripStatus) {
        return get(context) == tripStatus;
    }

    /**
     * The exact negation of isEqual, so it also re-reads the stored value.
     */
    public static boolean isNotEqual(final Context context, final TripStatus tripStatus) {
        return !isEqual(context, tripStatus);
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }

}
