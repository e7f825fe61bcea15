/*
 * Server message types, named exactly like the JSON "type" value. toType maps unmatched names to
 * UNKNOWN instead of throwing. A null name does the same, since the NullPointerException is caught
 * as Exception.
 */
package com.dramevia.android.xmpp.parser;

/**
 * Server message type based on enum name
 */
public enum TYPE {
    ORDER_PROPOSAL,
    CAR_NOT_FOUND,
    ORDER_CANCEL,
    ORDER_ACCEPT,
    CAR_ARRIVED,
    ORDER_COMPLETE,
    ORDER_TRIP_DETAILS,
    USER_STATUS_CHANGE,
    LOGOUT,
    ORDER_DRIVER_LOCATION,
    SEARCHING,
    ORDER_TRIP_OUTSIDE_CHANGE,
    UNKNOWN;

    public static TYPE toType(String screenType) {
        TYPE result;
        try {
            result = valueOf(screenType);
        } catch (Exception e) {
            result = UNKNOWN;
        }
        return result;
    }
}
