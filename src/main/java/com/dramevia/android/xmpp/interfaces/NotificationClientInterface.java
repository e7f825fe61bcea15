/*
 * Contract for a publish/subscribe notification client: connect and disconnect, publish text to a
 * named channel, request a time token through a callback, turn off push and unsubscribe, and
 * report whether it is bound.
 */
package com.dramevia.android.xmpp.interfaces;

import com.dramevia.android.xmpp.pubnub.client.callback.TimeTokenCallback;

public interface NotificationClientInterface {

    void connect();

    void disconnect();

    void publish(String message, String channel);

    void time(TimeTokenCallback callback);

    void disablePushNotificationAndUnSubscribe();

    boolean isBounded();
}
