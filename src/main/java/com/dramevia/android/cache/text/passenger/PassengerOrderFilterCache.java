/*
 * Persists the chosen CarType as its toString text under KEY and turns it back into a CarType
 * through CarType.toType. When nothing is stored, the text of BUDGET is used.
 */
package com.dramevia.android.cache.text.passenger;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;

public class PassengerOrderFilterCache {

	public static final String KEY = "passenger_order_filter_cache";

	/**
	 * mode must be non-null, or toString throws a NullPointerException before anything is written.
	 */
	public static void save(CarType mode, Context context) {
		getPreferences(context).edit().putString(KEY, mode.toString()).commit();
	}

	public static CarType get(Context context) {
		// The default is BUDGET's string form, so toType receives the same kind of text whether or
		// not a value was saved.
		String type = getPreferences(context).getString(KEY, CarType.BUDGET.toString());
		return CarType.toType(type);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loc_prefs", Context.MODE_PRIVATE);
	}
}
