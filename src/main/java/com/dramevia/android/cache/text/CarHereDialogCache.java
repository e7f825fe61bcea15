/*
 * Factory for a BaseTextCacheBoolean bound to KEY, "car_here_dialog_cache"; every call returns a
 * new instance for that key.
 */
package com.dramevia.android.cache.text;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class CarHereDialogCache {

    public static final String KEY = "car_here_dialog_cache";

    public static BaseTextCacheBoolean getInstance(final Context context) {
        return new BaseTextCacheBoolean(context, KEY);
    }

}
