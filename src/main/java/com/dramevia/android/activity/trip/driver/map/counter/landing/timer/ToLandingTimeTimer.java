/*
 * Builds a ToLandingTimeCounter and a ToLandingTimerRunnable for the given service and schedules
 * the runnable on one background thread. The runnable runs at once, then again 30 seconds after
 * each run ends, until stop shuts the executor down. Scheduling starts in the constructor, so
 * creating the object is enough to start the ticks.
 */
package com.dramevia.android.activity.trip.driver.map.counter.landing.timer;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.landing.ToLandingTimeCounter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ToLandingTimeTimer {

    /**
     * The delay is in seconds. With scheduleWithFixedDelay it is measured from the end of one run
     * to the start of the next.
     */
    public static final int DELAY = 30;
    public static final int INITIAL_DELAY = 0;

    ToLandingTimeCounter toLandingCounter;
    ToLandingTimerRunnable runnable;
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public ToLandingTimeTimer(TrackerService service) {
        toLandingCounter = new ToLandingTimeCounter(service);
        runnable = new ToLandingTimerRunnable(service, toLandingCounter);
        executor.scheduleWithFixedDelay(runnable, INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
    }

    //if thread didn't create, or thread is terminated, return true
    private boolean isExecutorNonActive() {
        return executor == null || executor.isShutdown();
    }

    public void stop() {
        if (!isExecutorNonActive()) {
            // shutdown lets a run already in progress finish but schedules no more. The guard
            // turns a second stop call into a no-op.
            executor.shutdown();
        }
    }
}
