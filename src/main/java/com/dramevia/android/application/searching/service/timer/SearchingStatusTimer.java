/*
 * Wraps a single-thread scheduler that runs SearchingStatusRunnable for one order, first 15
 * seconds after construction and then 15 seconds after each run ends, until stop is called.
 */
package com.dramevia.android.application.searching.service.timer;

import com.dramevia.android.application.searching.service.SearchingStatusService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SearchingStatusTimer {
    public static final int INITIAL_DELAY = 15;
    public static final int DELAY = 15; // sek

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public SearchingStatusTimer(SearchingStatusService searchingStatusService, String orderId) {
        SearchingStatusRunnable reachableRunnable = new SearchingStatusRunnable(searchingStatusService, orderId);
        // Scheduling starts in the constructor, so creating the timer starts polling at once.
        executor.scheduleWithFixedDelay(reachableRunnable, INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
    }

    public void stop() {
        // With default settings, shutdown cancels the periodic task, so no further ticks run after
        // stop.
        executor.shutdown();
    }
}
