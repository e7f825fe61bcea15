package com.dramevia.android.activity.trip.driver.map.counter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.xmpp.NotificationClient;

/**
 * Driver-side client of TrackerService. Messaging goes through the binding, as for the passenger's
 * PubnubClient. Tracking commands are start intents, so they reach the service in order even
 * before the binding has connected.
 */
public class TrackerServiceClient extends NotificationClient {

    private final Application application;
    private boolean isConnectionRegistered;

    public TrackerServiceClient(DriverRootActivity activity) {
        super(activity.getApplication());
        this.application = activity.getApplication();
    }

    @Override
    public synchronized void connect() {
        start(new Intent(application, TrackerService.class));
    }

    /**
     * Starts the service with the given intent, so it outlives the binding, and binds once.
     */
    public void start(Intent intent) {
        application.startService(intent);
        if (!isConnectionRegistered) {
            application.bindService(intent, this, Context.BIND_AUTO_CREATE);
            isConnectionRegistered = true;
        }
    }

    /**
     * Unsubscribes, unbinds and stops the service.
     */
    @Override
    public synchronized void disconnect() {
        super.disconnect();
        unbound();
        application.stopService(new Intent(application, TrackerService.class));
    }

    public void unbound() {
        if (isConnectionRegistered) {
            isConnectionRegistered = false;
            try {
                application.unbindService(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopTrackerServiceComponents() {
        command(TrackerService.ACTION_STOP_COMPONENTS, null);
    }

    public void startForeground() {
        command(TrackerService.ACTION_START_FOREGROUND, null);
    }

    public void stopForeground() {
        command(TrackerService.ACTION_STOP_FOREGROUND, null);
    }

    public void startToLandingTimer() {
        command(TrackerService.ACTION_START_LANDING_TIMER, null);
    }

    public void stopToLandingTimer() {
        command(TrackerService.ACTION_STOP_LANDING_TIMER, null);
    }

    /**
     * The driver's position goes to this order's passenger until the trip timer stops.
     */
    public void startTripToPassenger(OrderContainer orderContainer) {
        command(TrackerService.ACTION_START_TRIP_TO_PASSENGER, orderContainer);
    }

    public void startTimer(OrderContainer orderContainer) {
        command(TrackerService.ACTION_START_TIMER, orderContainer);
    }

    public void stopTimer() {
        command(TrackerService.ACTION_STOP_TIMER, null);
    }

    private void command(String action, OrderContainer orderContainer) {
        Intent intent = new Intent(application, TrackerService.class);
        intent.setAction(action);
        if (orderContainer != null) {
            intent.putExtras(OrderContainerInstanceState.createOrderContainer(orderContainer));
        }
        application.startService(intent);
    }
}
