/*
 * Android service that owns one Pubnub client for the signed-in user. On creation it builds the
 * client and registers a connectivity receiver that holds the same client. On every start it
 * subscribes to the channel named by the stored XMPP JID and asks which channels have push enabled
 * for the device. Bound components reach the instance through PubnubServiceBinder and call
 * publish, history, time or the unsubscribe methods on it directly. Incoming messages go to a
 * PubnubCallback created fresh on each subscribe, and destroying the service unregisters the
 * receiver and shuts the client down.
 */
package com.dramevia.android.xmpp.pubnub.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.pubnub.client.callback.TimeTokenCallback;
import com.dramevia.android.xmpp.pubnub.service.broadcast.PubnubServiceReceiver;
import com.dramevia.android.xmpp.pubnub.service.callback.CheckPushNotificationCallback;
import com.dramevia.android.xmpp.pubnub.service.callback.DisablePushNotificationCallback;
import com.dramevia.android.xmpp.pubnub.service.callback.PubNubRequestCallback;
import com.dramevia.android.xmpp.pubnub.service.callback.PubnubCallback;
import com.dramevia.android.xmpp.pubnub.service.callback.ServiceTimeTokenCallback;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;

import org.json.JSONException;
import org.json.JSONObject;

public class PubnubService extends Service {
    private PubnubServiceBinder binder;
    private DrameViaApplication application;
    private PubnubCallback callback;
    private Pubnub pubnub;
    private String jid;
    private PubnubServiceReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new PubnubServiceBinder();
        application = (DrameViaApplication) getApplication();
        if (pubnub == null) {
            setUpPubnub();
        }

        if (receiver == null) {
            registerConnectivityReceiver();
        }
    }

    private void setUpPubnub() {
        pubnub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");
        // A setting (host:port) points the client at another origin; the address is origin.domain.
        String origin = System.getProperty("pubnub.origin");
        if (origin != null) {
            pubnub.setCacheBusting(false);
            // Example: a value "a.b.c" gives origin "a" and domain "b.c"; the value must contain a
            // dot, because indexOf would return -1 and substring would fail.
            pubnub.setOrigin(origin.substring(0, origin.indexOf('.')));
            pubnub.setDomain(origin.substring(origin.indexOf('.') + 1));
        }
        String gcm = PrefUtils.loadGCMRegId(application);
        // The client UUID is the stored GCM registration id read at build time, so a later change
        // to that id is not used until the service is recreated.
        pubnub.setUUID(gcm);
        // These retry settings keep the client reconnecting for a long time: up to 100000
        // attempts, spaced 1000 apart.
        pubnub.setMaxRetries(100000);
        pubnub.setRetryInterval(1000);
        // With resume off, a reconnect does not continue from the last time token;
        // PubnubCallback.reconnectCallback instead requests history since the last saved token.
        pubnub.setResumeOnReconnect(false);
    }

    private void registerConnectivityReceiver() {
        // The receiver is given the shared client and this service, registered for
        // connectivity-change broadcasts here and unregistered in onDestroy.
        receiver = new PubnubServiceReceiver(pubnub, this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        trySubscribe();
        // START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
        // intent if the process is killed, which runs trySubscribe again.
        return START_REDELIVER_INTENT;
    }

    /**
     * PubnubException, including the duplicate-channel case, is printed and swallowed, so repeated
     * start commands keep the existing subscription; push setup is skipped in that case too.
     */
    public void trySubscribe() {
        try {
            subscribe();
        } catch (PubnubException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The JID stored here is also used by history(), so subscribe must run before history; the
     * push check runs only if the channel subscription did not throw.
     */
    public void subscribe() throws PubnubException {
        jid = PrefUtils.getXmppJid(getApplicationContext());
        callback = new PubnubCallback(application, this);
        subscribeChannel();
        subscribePushNotifications();
    }

    private void subscribeChannel() throws PubnubException {
        // The client throws rather than subscribing twice to the JID channel; with no current
        // subscriptions the loop does nothing and the subscribe goes ahead.
        String[] channelsArray = pubnub.getSubscribedChannelsArray();
        for (String channel : channelsArray) {
            if (channel.equals(jid)) {
                throw new PubnubException("Duplicating channel");
            }
        }
        pubnub.subscribe(jid, callback);
    }

    private void subscribePushNotifications() {
        String gcmRegId = PrefUtils.loadGCMRegId(getApplication());
        if (!gcmRegId.equals("-1")) {
            // The reply lists the push-enabled channels and goes to CheckPushNotificationCallback,
            // which enables push on the JID channel if it is missing.
            pubnub.requestPushNotificationEnabledChannelsForDeviceRegistrationId(gcmRegId,
                    new CheckPushNotificationCallback(this));
        }
    }

    public void publish(String channel, String message) throws JSONException {
        // The message must be a JSON object string; anything else throws JSONException before any
        // publish is sent.
        JSONObject jsonObject = new JSONObject(message);
        pubnub.publish(channel, jsonObject, new PubNubRequestCallback());
    }

    public void disablePushNotificationAndUnSubscribe() {
        String gcmRegId = PrefUtils.loadGCMRegId(getApplication());
        // Unsubscribing happens in the callback only after the push registrations are removed
        // successfully; on an error the subscription stays.
        DisablePushNotificationCallback disablePushNotificationCallback =
                new DisablePushNotificationCallback(pubnub);
        pubnub.removeAllPushNotificationsForDeviceRegistrationId(gcmRegId,
                disablePushNotificationCallback);
    }

    public void history(long timestampStart, Callback callback) {
        // Requests history of the JID channel starting at the given time token, with reverse set;
        // PubnubCallback passes itself as the callback here.
        pubnub.history(jid, timestampStart, true, callback);
    }

    public void time(TimeTokenCallback clientCallback) {
        // Wraps the client callback so that the server time reply reaches it as a long.
        ServiceTimeTokenCallback serviceCallback = new ServiceTimeTokenCallback(clientCallback);
        pubnub.time(serviceCallback);
    }

    public void unSubscribe() {
        pubnub.unsubscribeAll();
        pubnub.shutdown();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the client is shut down, so no later connectivity
        // broadcast reaches this service.
        unregisterReceiver(receiver);
        unSubscribe();
        super.onDestroy();
    }

    public Pubnub getPubnub() {
        return pubnub;
    }

    /**
     * Local binder: clients in the same process cast the IBinder from onBind and call getService
     * to reach this instance.
     */
    public class PubnubServiceBinder extends Binder {
        public PubnubService getService() {
            return PubnubService.this;
        }
    }
}
