/*
 * Feeds the 10-metre GPS stream into distance counting. Every fix is reported to the service as
 * its last accurate location. Only while the order screen is DRIVE_TO_FINISH_POINT is the fix also
 * handed to a DistanceCalculatorRunnable that runs on a background thread.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.DistanceCounter;
import com.dramevia.android.activity.trip.driver.map.counter.distance.runnable.DistanceCalculatorRunnable;
import com.dramevia.android.cache.text.OrderScreenCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TripLocationListener implements LocationListener {

    /**
     * One runnable instance is reused for every fix. setLocation replaces its input before each
     * submission.
     */
    private final DistanceCalculatorRunnable distanceCalculatorRunnable;
    private ExecutorService executor;
    private TrackerService service;

    public TripLocationListener (TrackerService service){
        this.service = service;
        DistanceCounter calculator = new DistanceCounter(service);
        distanceCalculatorRunnable = new DistanceCalculatorRunnable(calculator);
        // A single-thread executor runs the calculations one at a time in submission order, so the
        // distance counter never runs concurrently with itself.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onLocationChanged(Location location) {
        service.onLastAccurateLocation(location);
        switch (OrderScreenCache.getIntent(service)) {
            case DRIVE_TO_FINISH_POINT:
                calculateDistanceSaveShow(location);
                break;
            default:break;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void calculateDistanceSaveShow(Location location){
        distanceCalculatorRunnable.setLocation(location);
        executor.execute(distanceCalculatorRunnable);
    }

    /**
     * Reached through LocationServiceWrapper.removeLastLocation and forwarded unchanged to the
     * runnable.
     */
    public void removeLastDistanceCounterLocation() {
        distanceCalculatorRunnable.removeLastLocation();
    }
}
