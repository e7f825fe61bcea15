/*
 * Counts scheduled ticks and, from the third tick on, sends the stored location through the
 * listener to the passenger. The location is set from FirstSendToLandingTimeTimer.start, and
 * sending also needs a current landing time in ToLandingTimerCache.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.send.runnable;

import android.location.Location;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener.MovePositionListener;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;

public class FirstSendToLandingTimeRunnable implements Runnable {

	private TrackerService service;
	private MovePositionListener movePositionListener;
	private Location currentLocation;
	private int timeIntervalCounter;

	public FirstSendToLandingTimeRunnable(TrackerService service, MovePositionListener movePositionListener) {
		this.service = service;
		this.movePositionListener = movePositionListener;
		this.timeIntervalCounter = 0;
	}

	@Override
	public void run() {
		timeIntervalCounter++;
		// With that timer's five-second delays, the third tick falls about fifteen seconds after
		// start; from then on every tick sends while a location is set and a current time is
		// cached.
		if (timeIntervalCounter >= 3 && currentLocation != null && !ToLandingTimerCache.getCurrentTime(service).isEmpty()) {
			if (movePositionListener != null) {
				movePositionListener.sendToPassenger(currentLocation);
			}
		}
	}

	public void setCurrentLocation(Location location) {
		this.currentLocation = location;
	}
}
