/*
 * Runs a RootUpdaterRunnable for a driver map fragment on one background thread, first at once and
 * then 15 minutes after each run finishes.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.timer;

import com.dramevia.android.activity.trip.driver.map.DriverRootMap;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Simply scheduling of root information updater
 */
public class RootUpdateTimer {
    public static final int INITIAL_DELAY = 0; // in minute
    public static final int DELAY = 15; // in minute

    ScheduledExecutorService executor;
    RootUpdaterRunnable runnable;

    public void start(DriverRootMap fragment) {
        // A start while the executor is live is ignored, so only one schedule exists; after stop,
        // a new executor is created.
        if (fragment != null && isExecutorNonActive()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            runnable = new RootUpdaterRunnable(fragment);
            executor.scheduleWithFixedDelay(runnable, INITIAL_DELAY, DELAY, TimeUnit.MINUTES);
        }
    }

    private boolean isExecutorNonActive() {
        return executor == null || executor.isShutdown();
    }

    public void stop() {
        if (!isExecutorNonActive()) {
            // shutdown cancels future runs but lets a run in progress finish.
            executor.shutdown();
        }
    }
}
