/*
 * Adapts a Pubnub time reply to TimeTokenCallback: PubnubTime converts the string form of the
 * reply to a long, which is passed to the client callback. If the value cannot be parsed, or the
 * reply is an error, the client callback is never called.
 */
package com.dramevia.android.xmpp.pubnub.service.callback;

import com.dramevia.android.xmpp.pubnub.client.callback.TimeTokenCallback;
import com.dramevia.android.xmpp.pubnub.service.callback.time.PubnubTime;
import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

public class ServiceTimeTokenCallback extends Callback {
    private TimeTokenCallback clientCallback;

    public ServiceTimeTokenCallback(TimeTokenCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    @Override
    public void successCallback(String channel, Object timeTokenObject) {
        super.successCallback(channel, timeTokenObject);
        String timeTokenString = timeTokenObject.toString();
        try {
            clientCallback.onTimeToken(PubnubTime.convertToLong(timeTokenString));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorCallback(String channel, PubnubError pubnubError) {
        super.errorCallback(channel, pubnubError);
    }
}
