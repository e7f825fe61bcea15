package com.dramevia.android.cache.text;

import android.content.Context;

import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;

public class ShowPassengerTripInformationCache {

    public static final String KEY = "show_passenger_trip_information";

    public static BaseTextCacheBoolean getInstance(final Context context) {
        return new BaseTextCacheBoolean(context, KEY);
    }
}
