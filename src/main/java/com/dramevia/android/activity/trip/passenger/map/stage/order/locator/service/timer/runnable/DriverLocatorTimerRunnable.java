/*
 * Adapts DriverLocatorRequest to Runnable so the timer's executor calls execute() on its own
 * thread at every tick.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.runnable;

import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.DriverLocatorRequest;

public class DriverLocatorTimerRunnable implements Runnable {

    private DriverLocatorRequest request;

    public DriverLocatorTimerRunnable(final DriverLocatorRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.execute();
    }

}
