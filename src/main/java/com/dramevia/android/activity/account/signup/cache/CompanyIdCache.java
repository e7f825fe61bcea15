/*
 * Each call builds a new BaseTextCacheString over the "company_id_cache" key, so no instance is
 * shared.
 */
package com.dramevia.android.activity.account.signup.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheString;

public class CompanyIdCache {

    public static BaseTextCacheString getInstance(Context context) {
        return new BaseTextCacheString(context, "company_id_cache");
    }

}
