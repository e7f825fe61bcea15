/*
 * Gives out a boolean text cache bound to a fixed public key, created anew on every getInstance
 * call with the given context.
 */
package com.dramevia.android.activity.account.login.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class IsAlreadyLoggedCache {

    public static final String KEY = "is_already_logged_cache";

    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, KEY);
    }
}
