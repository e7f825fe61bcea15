/*
 * Maps push message strings to actions. getActionByMsg compares case-insensitively, so "NEW_ORDER"
 * matches new_order. It returns null when nothing matches, including for null input.
 */
package com.dramevia.android.xmpp.gcm.broadcast.type;

/**
 * Push notification message type
 */
public enum Action {
    NEW_ORDER("new_order"),
    ORDER_ACCEPTED_BY_DRIVER("order_accepted"),
    DRIVER_IS_HERE("driver");

    String msg;

    Action(String msg) {
        this.msg = msg;
    }

    public static Action getActionByMsg(String msg) {
        Action result = null;
        for (Action event : values()) {
            if (event.msg.equalsIgnoreCase(msg)) {
                result = event;
                break;
            }
        }
        return result;
    }
}
