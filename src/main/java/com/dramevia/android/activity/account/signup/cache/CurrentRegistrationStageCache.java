/*
 * Each call builds a new BaseTextCacheInteger bound to the "current_registration_stage_cache" key,
 * so callers never share one instance.
 */
package com.dramevia.android.activity.account.signup.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheInteger;

public class CurrentRegistrationStageCache {

    public static BaseTextCacheInteger getInstance(Context context) {
        return new BaseTextCacheInteger(context, "current_registration_stage_cache");
    }

}
