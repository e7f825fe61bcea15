/*
 * Keeps six fields of one completed order as separate keys in the shared preferences file: an int
 * id and five strings. Each factory returns a fresh cache object on every call.
 */
package com.dramevia.android.cache.text.passenger;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheInteger;
import com.dramevia.android.cache.text.base.BaseTextCacheString;

public class PassengerLastRatingCache {

	/**
	 * The id uses the int cache, so exist() on it is false both for id 0 and for an id never
	 * saved.
	 */
	public static BaseTextCacheInteger getInstanceId(Context context){
		return new BaseTextCacheInteger(context, "completed_order_id");
	}

	public static BaseTextCacheString getInstanceTotalPrice(Context context){
		return new BaseTextCacheString(context, "completed_order_total_price");
	}

	public static BaseTextCacheString getInstanceTime(Context context){
		return new BaseTextCacheString(context, "completed_order_time");
	}

	public static BaseTextCacheString getInstanceDownTime(Context context){
		return new BaseTextCacheString(context, "completed_order_down_time");
	}

	public static BaseTextCacheString getInstanceDiscount(Context context){
		return new BaseTextCacheString(context, "completed_order_discount");
	}

	public static BaseTextCacheString getInstanceDistance(Context context){
		return new BaseTextCacheString(context, "completed_order_distance");
	}

	/**
	 * Resets each field to its default, 0 for the id and "" for the strings. It issues one
	 * synchronous commit per field instead of a single batched edit.
	 */
	public static void crear(Context context) {
		getInstanceId(context).reset();
		getInstanceTotalPrice(context).reset();
		getInstanceTime(context).reset();
		getInstanceDownTime(context).reset();
		getInstanceDiscount(context).reset();
		getInstanceDistance(context).reset();
	}
}
