/*
 * Callback for removing every push registration of the device: on success it unsubscribes the
 * shared client from all channels, while an error only reaches the base callback.
 */
package com.dramevia.android.xmpp.pubnub.service.callback;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

public class DisablePushNotificationCallback extends Callback {
    private Pubnub pubnub;

    public DisablePushNotificationCallback(Pubnub pubnub) {
        this.pubnub = pubnub;
    }

    @Override
    public void successCallback(String channel, Object message) {
        pubnub.unsubscribeAll();
    }

    @Override
    public void errorCallback(String channel, PubnubError pubnubError) {
        super.errorCallback(channel, pubnubError);
    }
}
