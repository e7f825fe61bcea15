/*
 * Keeps the current order and its timing in the private order_prefs preferences file: the
 * container as Gson JSON, a start time in milliseconds and a downtime in seconds. Every method
 * does nothing when the context is null, and every write commits synchronously. clear overwrites
 * the three keys rather than removing them.
 */
package com.dramevia.android.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class OrderPrefs {
    public static final String ORDER_PREFS = "order_prefs";
    public static final String ORDER_DOWNTIME = "order_downtime";
    public static final String ORDER_CONTAINER = "order_container";
    public static final String ORDER_START_TIME = "order_start_time";

    public static void saveOrderInfo(Context context, OrderContainer orderContainer) {
        if (context != null && orderContainer != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            Gson gson = new Gson();
            // Serialized with a plain Gson instance, so transient fields such as the server timer
            // time are left out and read back as 0.
            String json = gson.toJson(orderContainer, OrderContainer.class);
            editor.putString(ORDER_CONTAINER, json);
            editor.commit();
        }
    }

    public static OrderContainer getOrderInfo(Context context) {
        OrderContainer orderContainer = null;

        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);

            Gson gson = new Gson();
            // An absent container falls back to the empty string, the same value clear writes.
            String json = settings.getString(ORDER_CONTAINER, "");
            orderContainer = gson.fromJson(json, OrderContainer.class);
        }

        return orderContainer;
    }

    public static void setOrderStartTime(Context context, long startTimeInMillis) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);

            settings.edit().putLong(ORDER_START_TIME, startTimeInMillis).commit();
        }
    }

    public static long getOrderStartTime(Context context) {
        // -1 means either no context or no saved start time.
        long startTimeInMillis = -1;

        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);

            startTimeInMillis = settings.getLong(ORDER_START_TIME, -1);
        }

        return startTimeInMillis;
    }

    public static void setDowntime(Context context, long downtimeInSec) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);

            settings.edit().putLong(ORDER_DOWNTIME, downtimeInSec).commit();
        }
    }

    public static long getDowntime(Context context) {
        // As with the start time, -1 marks no context or nothing saved.
        long downtimeInSec = -1;

        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);

            downtimeInSec = settings.getLong(ORDER_DOWNTIME, -1);
        }

        return downtimeInSec;
    }

    public static void clear(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            // Zeros are written, not removed, so after clear the getters for these two keys return
            // 0 rather than their -1 default.
            editor.putLong(ORDER_DOWNTIME, 0);
            editor.putLong(ORDER_START_TIME, 0);
            editor.putString(ORDER_CONTAINER, "");
            editor.commit();
        }
    }
}
