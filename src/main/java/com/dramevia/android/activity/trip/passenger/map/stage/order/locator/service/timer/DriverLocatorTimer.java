/*
 * Runs the nearby-cars request repeatedly on one background thread from the moment it is
 * constructed.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer;

import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.DriverLocatorService;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.DriverLocatorRequest;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.runnable.DriverLocatorTimerRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DriverLocatorTimer {

    /**
     * Seconds between the end of one run and the start of the next.
     */
    public static final int DELAY = 5;
    public static final int INITIAL_DELAY = 0;

    private ScheduledExecutorService executor;

    private final DriverLocatorRequest request;

    public DriverLocatorTimer(final DriverLocatorService service) {
        executor = Executors.newSingleThreadScheduledExecutor();
        this.request = new DriverLocatorRequest(service);
        final DriverLocatorTimerRunnable runnable = new DriverLocatorTimerRunnable(request);
        // Fixed delay, not fixed rate: with a 2-second request, runs start at 0, 7 and 14 seconds,
        // and the single thread means runs never overlap.
        executor.scheduleWithFixedDelay(runnable, INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
    }

    public void stop() {
        // shutdown stops further runs but lets a running one finish; cancelRequest then drops
        // queued requests tagged with this request's TAG.
        executor.shutdown();
        request.cancelRequest();
    }

}
