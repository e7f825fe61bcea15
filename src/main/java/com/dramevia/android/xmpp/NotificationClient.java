/*
 * Wraps a bound service, held in a PubnubServiceWrapper, behind the NotificationClientInterface
 * calls, and acts as the ServiceConnection that receives the binding. When the connection arrives
 * it stores the service and requests a time token, and the reply decides whether the saved
 * last-success token is refreshed. Publishing, disabling push and time requests do nothing while
 * no service is held.
 */
package com.dramevia.android.xmpp;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dramevia.android.xmpp.pubnub.client.PubnubServiceWrapper;
import com.dramevia.android.xmpp.pubnub.client.callback.TimeTokenCallback;
import com.dramevia.android.xmpp.interfaces.NotificationClientInterface;

public abstract class NotificationClient implements NotificationClientInterface, ServiceConnection, TimeTokenCallback{

    private final PubnubServiceWrapper serviceWrapper;

    public NotificationClient(Application application) {
        serviceWrapper = new PubnubServiceWrapper(application);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceWrapper.bindService(service);
        serviceWrapper.time(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceWrapper.unbound();
    }

    @Override
    public void onTimeToken(long timeToken) {
        // A refresh happens when no token is saved, the saved one is a day old or more, or no
        // order id is cached; it asks the service for the time again and saves that reply.
        if(serviceWrapper.hasToUpdateTimeToken(timeToken)){
            serviceWrapper.loadLastSuccessTimeTokenAndSetBounded();
        }
    }

    @Override
    public synchronized void publish(String jid, String jsonString) {
        if(serviceWrapper.isBounded()) {
            serviceWrapper.publish(jid, jsonString);
        }
    }

    @Override
    public void disablePushNotificationAndUnSubscribe() {
        if(serviceWrapper.isBounded()) {
            serviceWrapper.disablePushNotificationAndUnSubscribe();
        }
    }

    @Override
    public void time(TimeTokenCallback callback) {
        if(serviceWrapper.isBounded()) {
            serviceWrapper.time(callback);
        }
    }

    @Override
    public boolean isBounded() {
        return serviceWrapper.isBounded();
    }

    @Override
    public synchronized void disconnect() {
        serviceWrapper.unSubscribe();
    }
}
