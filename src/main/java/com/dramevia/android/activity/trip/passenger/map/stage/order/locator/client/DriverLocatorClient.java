/*
 * Lets an activity run the driver locator service and feed it the passenger's position. start()
 * both starts and binds the service, so the service keeps running even when no client is bound
 * until stop() unbinds it and then stops it. A position given before the connection completes is
 * kept and pushed to the service in onServiceConnected.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.DriverLocatorService;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.binder.DriverLocatorServiceBinder;
import com.google.android.gms.maps.model.LatLng;

public class DriverLocatorClient implements ServiceConnection {

    private final Intent intent;
    private DriverLocatorService service;
    /**
     * True only between onServiceConnected and onServiceDisconnected; setUserLocation checks it so
     * it never calls a null service.
     */
    private boolean isBounded;
    private Activity activity;
    /**
     * Last position from setUserLocation, possibly null if none was set; replayed to the service
     * on connect.
     */
    private LatLng location;

    public DriverLocatorClient(final Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, DriverLocatorService.class);
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // The cast works because the service's onBind returns a DriverLocatorServiceBinder in the
        // same process.
        DriverLocatorServiceBinder driverLocatorBinder = (DriverLocatorServiceBinder) binder;
        service = driverLocatorBinder.getService();
        isBounded = true;
        // A null location here makes the service's periodic request skip its call until a position
        // arrives.
        service.setUserPosition(location);
    }

    public void setUserLocation(final LatLng location) {
        this.location = location;
        if (isBounded) {
            service.setUserPosition(location);
        }
    }

    public void start() {
        // Starting as well as binding keeps the service alive across unbinds; binding alone would
        // end it with the last unbind.
        activity.startService(intent);
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        activity.unbindService(this);
        activity.stopService(intent);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        isBounded = false;
        service = null;
    }
}
