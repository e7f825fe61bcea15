/*
 * Persists two Screen values as strings in the private "loc_prefs" preferences. KEY, written by
 * saveIntent, holds the screen the flow should be on. KEY_CURRENT, written by saveLaunched, holds
 * the screen last launched. needToRestoreScreen compares the two; both default to the DRIVER_ROOT
 * string, so with nothing stored it returns false.
 */
package com.dramevia.android.cache.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevia.android.activity.trip.driver.order.type.Screen;

/**
 * Определяет на каком экране во время процесса размещения заказ остановился пользователь.
 */
public class OrderScreenCache {

    public static final String KEY = "order_cache_screen";
    public static final String KEY_CURRENT = "order_cache_current_screen";

    public static void saveIntent(final Screen screen, final Context context) {
        // screen must not be null, since toString is called on it.
        getPreferences(context).edit().putString(KEY, screen.toString()).commit();
    }

    public static void saveLaunched(final Screen screen, final Context context) {
        getPreferences(context).edit().putString(KEY_CURRENT, screen.toString()).commit();
    }

    public static Screen getIntent(final Context context) {
        // Reads the DRIVER_ROOT string when KEY is unset.
        final String data = getPreferences(context).getString(KEY, Screen.DRIVER_ROOT.toString());
        return Screen.toScreenType(data);
    }

    public static void reset(final Context context) {
        // Two separate commits, each writing the DRIVER_ROOT string.
        getPreferences(context).edit().putString(KEY, Screen.DRIVER_ROOT.toString()).commit();
        getPreferences(context).edit().putString(KEY_CURRENT, Screen.DRIVER_ROOT.toString()).commit();
    }

    public static boolean isEqual(final Context context, final Screen screen) {
        return getIntent(context) == screen;
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
    }

    public static boolean needToRestoreScreen(final Context context) {
        // Both values go through toScreenType before comparison. After saveIntent(X) and
        // saveLaunched(X), both keys hold the same string and the result is false. After
        // saveIntent(X) alone, for X other than DRIVER_ROOT, the strings differ.
        final String data = getPreferences(context).getString(KEY_CURRENT, Screen.DRIVER_ROOT.toString());
        final Screen current = Screen.toScreenType(data);
        return !isEqual(context, current);
    }

    /**
     * Leaves the intent untouched, so a stored intent other than DRIVER_ROOT can make
     * needToRestoreScreen true again.
     */
    public static void resetCurrent(final Context context) {
        getPreferences(context).edit().putString(KEY_CURRENT, Screen.DRIVER_ROOT.toString()).commit();
    }
}
