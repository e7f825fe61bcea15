/*
 * Handles the reply that lists the channels with push enabled for this device. If the JID channel
 * is missing, it asks the client to enable push on it for the stored GCM registration id. A reply
 * that is not a JSONArray sends no request, and neither does one that already lists the JID,
 * because the exception it raises is caught and printed.
 */
package com.dramevia.android.xmpp.pubnub.service.callback;

import android.app.Application;

import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.pubnub.service.PubnubService;
import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckPushNotificationCallback extends Callback {
    private PubnubService pubnubService;

    public CheckPushNotificationCallback(PubnubService pubnubService) {
        this.pubnubService = pubnubService;
    }

    @Override
    public void successCallback(String channel, Object messages) {
        super.successCallback(channel, messages);
        try {
            checkPushNotificationUp((JSONArray) messages);
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void checkPushNotificationUp(JSONArray messages) throws JSONException {
        Application application = pubnubService.getApplication();
        String jid = PrefUtils.getXmppJid(application);

        for (int i = 0; i < messages.length(); i++) {
            // Finding the JID leaves through a JSONException that successCallback catches, so no
            // enable request is sent.
            if (jid.equals(messages.getString(i))) {
                throw new JSONException("Channel is subscribed to push already");
            }
        }
        String gcmRegId = PrefUtils.loadGCMRegId(application);
        pubnubService.getPubnub().enablePushNotificationsOnChannel(jid, gcmRegId,
                new PubNubRequestCallback());
    }

    @Override
    public void errorCallback(String channel, PubnubError pubnubError) {
        super.errorCallback(channel, pubnubError);
    }
}
