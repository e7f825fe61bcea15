/*
 * Returns a new string text cache bound to a fixed key each time getInstance is called.
 */
package com.dramevia.android.activity.account.login.cache;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheString;

public class SocialImageUrlCache {
    
    public static BaseTextCacheString getInstance(Context context) {
        return new BaseTextCacheString(context, "social_image_url");
    }

}
