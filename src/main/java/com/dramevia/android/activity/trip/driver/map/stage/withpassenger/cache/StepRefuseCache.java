/*
 * Returns a new integer text cache under the fixed key "step_refuse_cache" on each call; no
 * instance is kept.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheInteger;

public class StepRefuseCache {

    public static BaseTextCacheInteger getInstance(Context context) {
        return new BaseTextCacheInteger(context, "step_refuse_cache");
    }
}
