/*
 * Does one tick of the landing timer. It refreshes the counter model, then rebroadcasts the time
 * held in ToLandingTimerCache when the service has no accurate location yet. Otherwise it
 * calculates the time to the passenger from that location.
 */
package com.dramevia.android.activity.trip.driver.map.counter.landing.timer;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.landing.ToLandingTimeCounter;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;

public class ToLandingTimerRunnable implements Runnable {
    private ToLandingTimeCounter counter;
    private TrackerService service;

    public ToLandingTimerRunnable(TrackerService service, ToLandingTimeCounter counter) {
        this.counter = counter;
        this.service = service;
    }

    @Override
    public void run() {
        // Runs before the branch, so the model is refreshed on every tick whether or not a
        // location exists.
        counter.updateCounterModel();

        if (service.getLastAccurateLocation() == null) {
            counter.pushOnBroadcast(ToLandingTimerCache.getCurrentTime(service));
        } else {
            counter.calculateTimeToPassenger(service.getLastAccurateLocation());
        }
    }
}
