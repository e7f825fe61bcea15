/*
 * Factory that returns a new BaseTextCacheBoolean for the key "card_payment_enable_cache" on every
 * call.
 */
package com.dramevia.android.cache.text;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class CardPaymentEnabledCache {

    public static BaseTextCacheBoolean getInstance(final Context context) {
        return new BaseTextCacheBoolean(context, "card_payment_enable_cache");
    }

}
