package com.dramevia.android.xmpp.pubnub.service.callback.time;

import java.util.Date;

public class PubnubTime {
    // Strips the first and last character around the numeric time token.
    public static long convertToLong(final String timeTokenString) {
        // For example "[15000000000000000]" gives 15000000000000000. A string shorter than two
        // characters throws.
        return Long.valueOf(timeTokenString.substring(1, timeTokenString.length() - 1));
    }

    // Time tokens count 100-nanosecond units; dividing by 10000 yields milliseconds.
    public static Date convertToDate(final long time) {
        // For example 15000000000000000 becomes 1500000000000 milliseconds.
        double unixTime = Math.ceil(time / 10000);
        return new Date((long)unixTime);
    }
}
