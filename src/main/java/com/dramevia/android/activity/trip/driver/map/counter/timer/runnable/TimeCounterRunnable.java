package com.dramevia.android.activity.trip.driver.map.counter.timer.runnable;

import com.dramevia.android.activity.trip.driver.map.counter.timer.TimeCounter;

/**
 * This runnable calls the method calculate of the class TimeCounter in synchronized mode.
 */
public class TimeCounterRunnable implements Runnable {

    /**
     * Shared by all instances, so calculate() never runs on two runnables at once, whatever
     * TimeCounter each holds.
     */
    public static final Object lock = new Object();

    private TimeCounter timeCounter;

    public TimeCounterRunnable(TimeCounter timeCounter) {
        this.timeCounter = timeCounter;
    }

    @Override
    public void run() {
        synchronized (lock) {
            timeCounter.calculate();
        }
    }

}
