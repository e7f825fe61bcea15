/*
 * Starts trip counting as soon as it is built. It creates a TimeCounter for the service and order
 * and runs it through TimeCounterRunnable on one background thread. The first run is at once and
 * each later run comes one second after the previous run ends. stop shuts the executor down, so no
 * more ticks run and the instance cannot restart.
 */
package com.dramevia.android.activity.trip.driver.map.counter.timer;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.timer.runnable.TimeCounterRunnable;
import com.dramevia.android.order.OrderContainer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TripTimer {

    /**
     * TimeCounter counts each run as one second. The delay starts after a run ends, so the real
     * period is one second plus the run's own time.
     */
    public static final int DELAY = 1;
    public static final int INITIAL_DELAY = 0;
    TimeCounter timeCounter;
    TimeCounterRunnable timeCounterRunnable;
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public TripTimer(TrackerService service, OrderContainer orderContainer) {
        // TimeCounter throws if orderContainer is null, so scheduling below is never reached.
        timeCounter = new TimeCounter(service, orderContainer);
        timeCounterRunnable = new TimeCounterRunnable(timeCounter);
        executor.scheduleWithFixedDelay(timeCounterRunnable, INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
    }

    public void stop() {
        executor.shutdown();
    }
}
