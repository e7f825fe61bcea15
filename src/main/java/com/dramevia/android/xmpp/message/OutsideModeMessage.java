/*
 * Body of an outside-mode change for one order. XmppMessageParser fills it through Gson. The type
 * field defaults to the ORDER_TRIP_OUTSIDE_CHANGE name, and uid stays null until setUid runs. Gson
 * reads fields directly, so uid and type are serialized even without getters.
 */
package com.dramevia.android.xmpp.message;

import com.dramevia.android.xmpp.parser.TYPE;

import java.util.UUID;

/**
 * Outside mode activated/de-activated message
 */
public class OutsideModeMessage {
    private int orderId;
    private boolean isOutsideMode;
    private String uid;
    private String type = TYPE.ORDER_TRIP_OUTSIDE_CHANGE.toString();

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isOutsideMode() {
        return isOutsideMode;
    }

    public void setOutsideMode(boolean outsideMode) {
        isOutsideMode = outsideMode;
    }

    /**
     * Each call replaces uid with a new random UUID.
     */
    public void setUid() {
        this.uid = UUID.randomUUID().toString();
    }

    public void setType(String type) {
        this.type = type;
    }
}
