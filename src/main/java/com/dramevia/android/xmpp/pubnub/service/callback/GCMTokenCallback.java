/*
 * Single-method callback interface that is handed a GCM token string.
 */
package com.dramevia.android.xmpp.pubnub.service.callback;

public interface GCMTokenCallback {
    void onGCMToken(String gcmToken);
}
