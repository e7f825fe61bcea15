package com.dramevia.android.activity.trip.driver.map.counter.distance;

import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.calculator.DistanceCalculator;
import com.dramevia.android.activity.trip.driver.map.counter.exception.CalculatorException;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.cache.instantestate.CounterInstanceState;
import com.dramevia.android.cache.text.driver.DriverInActionCache;
import com.dramevia.android.cache.text.outside.DriverOutsideCache;
import com.dramevia.android.db.TripCounterCache;
import com.dramevia.android.utils.LocationAccuracy;

/**
 * Adds the metres between the last accepted fix and each new one to the stored trip counter, and
 * to the outside distance while outside-city mode is on. Rough fixes and jumps are rejected.
 */
public class DistanceCounter {

	public static final String UPDATE_DISTANCE_ACTION = "com.dramevia.android.UPDATE_DISTANCE_ACTION";
	/**
	 * A move that implies more than this speed, in metres per second (about 200 km/h), is a jump.
	 */
	private static final float MAXIMUM_SPEED = 55f;

	private TrackerService service;
	private Location lastLocation;

	public DistanceCounter(TrackerService service) {
		this.service = service;
	}

	/**
	 * Before the driver starts the trip the fix is only remembered, so the counted distance begins
	 * at the pickup point.
	 */
	public void calculate(Location location) throws CalculatorException {
		if (LocationAccuracy.checkAccuracyNotValid(location)) {
			throw new CalculatorException("Location is not accurate enough: " + (location == null ? "none" : location.getAccuracy()));
		}
		if (lastLocation == null) {
			lastLocation = location;
			return;
		}

		float distance = DistanceCalculator.computeDistanceAndBearing(lastLocation.getLatitude(), lastLocation.getLongitude(),
				location.getLatitude(), location.getLongitude());
		float seconds = (location.getTime() - lastLocation.getTime()) / 1000f;
		if (seconds > 0 && distance / seconds > MAXIMUM_SPEED) {
			throw new CalculatorException("Location jump of " + distance + " m in " + seconds + " s");
		}
		lastLocation = location;

		if (DriverInActionCache.get(service)) {
			pushOnBroadcast(addDistance(distance));
		}
	}

	private Counter addDistance(float distance) {
		TripCounterCache tripCounter = service.getDBHelper().getTripCounter();
		Counter counter = tripCounter.increment(distance);
		if (DriverOutsideCache.getInstance(service).get()) {
			counter.incrementDistanceOutside(distance);
			tripCounter.save(counter);
		}
		return counter;
	}

	private void pushOnBroadcast(Counter counter) {
		Intent intent = new Intent();
		intent.putExtras(CounterInstanceState.create(counter));
		intent.setAction(UPDATE_DISTANCE_ACTION);
		LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
	}

	/**
	 * The next fix starts a new leg instead of being measured from the forgotten one.
	 */
	public void removeLastLocation() {
		lastLocation = null;
	}
}
