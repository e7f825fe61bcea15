/*
 * Each call builds a new BaseTextCacheBoolean bound to the "step_backward_cache" key, so no
 * instance is shared.
 */
package com.dramevia.android.activity.account.signup.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class StepBackwardCache {

    public static BaseTextCacheBoolean getInstance(Context context) {
        return new BaseTextCacheBoolean(context, "step_backward_cache");
    }

}
