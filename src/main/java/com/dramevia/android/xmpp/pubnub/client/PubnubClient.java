/*
 * Runs PubnubService as a started service and binds to it, with this object as the
 * ServiceConnection, so the inherited callbacks receive the binder. Connecting first stops any
 * bound instance. Disconnecting unsubscribes through the wrapper, then unbinds and stops the
 * service.
 */
package com.dramevia.android.xmpp.pubnub.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.xmpp.NotificationClient;
import com.dramevia.android.xmpp.pubnub.service.PubnubService;

/**
 * Client that starts, binds and stops the Pubnub service.
 */
public class PubnubClient extends NotificationClient {

    private final Application application;
    private final Intent intent;

    public PubnubClient(Application application) {
        super(application);
        this.application = application;
        this.intent = new Intent(application, PubnubService.class);
    }

    @Override
    public synchronized void connect() {

        // restart the service if it is already bound
        if (isBounded()) {
            stopService();
        }
        startService();
    }

    private void startService() {
        application.startService(intent);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
        // onServiceConnected, so isBounded stays false until then.
        application.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public synchronized void disconnect() {
        super.disconnect();
        stopService();
    }

    private void stopService(){
        if (isBounded()) {
            unbound();
        }
        application.stopService(intent);
    }

    private void unbound(){
        try {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered; the exception is printed and stopService still stops the service.
            application.unbindService(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }




}
