package com.dramevia.android.cache.text;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheString;

public class PaymentCardResultCache {
    public static BaseTextCacheString getInstance(final Context context) {
        return new BaseTextCacheString(context, "payment_card_result_cache");
    }
}
