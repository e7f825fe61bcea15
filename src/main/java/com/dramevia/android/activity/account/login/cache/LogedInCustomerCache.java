/*
 * Returns a new integer text cache under a fixed key on each getInstance call; no instance is kept
 * between calls.
 */
package com.dramevia.android.activity.account.login.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheInteger;

public class LogedInCustomerCache {
    
    public static BaseTextCacheInteger getInstance(Context context) {
        return new BaseTextCacheInteger(context, "loged_in_customer_cache");
    }

}
