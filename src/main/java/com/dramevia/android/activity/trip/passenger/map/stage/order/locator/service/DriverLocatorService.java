/*
 * Background service that holds the passenger's position and, through a timer created in onCreate,
 * queries nearby cars every few seconds for as long as it exists. Clients bind to get this
 * instance through the binder and push positions with setUserPosition. The timer reads the
 * position on its own executor thread, and onDestroy stops that timer.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.binder.DriverLocatorServiceBinder;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.DriverLocatorTimer;
import com.google.android.gms.maps.model.LatLng;

public class DriverLocatorService extends Service {

    /**
     * Volatile because it is written from the client's thread and read from the timer's executor
     * thread.
     */
    private volatile LatLng userPosition;
    private DriverLocatorTimer timer;
    private DriverLocatorServiceBinder binder;

    public DriverLocatorService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DriverLocatorServiceBinder(this);
        // Creating the timer starts the polling at once, so requests begin before any client
        // binds.
        timer = new DriverLocatorTimer(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to recreate the service after it kills it; the position is
        // then null until a client sets it again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        timer.stop();
        super.onDestroy();
    }

    public LatLng getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(final LatLng userPosition) {
        this.userPosition = userPosition;
    }
}
