/*
 * Receives a server time token once it has been converted to a long.
 */
package com.dramevia.android.xmpp.pubnub.client.callback;

public interface TimeTokenCallback {
    void onTimeToken(long timeToken);
}
