/*
 * Returns a new int cache over the "current_outside_mode_cache" key on each call. An unset key
 * reads as 0.
 */
package com.dramevia.android.cache.text.outside;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheInteger;

public class CurrentOutsideModeCache {

	public static BaseTextCacheInteger getInstance(Context context){
		return new BaseTextCacheInteger(context, "current_outside_mode_cache");
	}
}
