package com.dramevia.android.xmpp.bupnup.service.callback;

public interface GCMTokenCallback {
    void onGCMToken(String gcmToken);
}
