/*
 * On each scheduled tick, asks the fragment to refresh the rate indicator and then the last
 * orders, on the timer thread.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.timer;

import com.dramevia.android.activity.trip.driver.map.DriverRootMap;

public class RootUpdaterRunnable implements Runnable {
    private DriverRootMap fragment;

    public RootUpdaterRunnable(DriverRootMap fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getRateIndicator();
        fragment.getLastOrders();
    }
}
