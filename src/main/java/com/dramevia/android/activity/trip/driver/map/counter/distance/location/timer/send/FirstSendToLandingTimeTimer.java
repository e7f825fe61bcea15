/*
 * Schedules a runnable every five seconds, after a five-second start delay, that sends the
 * driver's location to the passenger once a landing time is cached. start both feeds the latest
 * location to the runnable and creates the executor and runnable when none is running; stop shuts
 * the executor down so a later start builds a new runnable.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.send;

import android.location.Location;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener.MovePositionListener;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.send.runnable.FirstSendToLandingTimeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FirstSendToLandingTimeTimer {

	public static final int DELAY = 5;
	public static final int INITIAL_DELAY = 5;
	private ScheduledExecutorService executor;
	private TrackerService service;
	private FirstSendToLandingTimeRunnable runnable;
	
	public FirstSendToLandingTimeTimer(TrackerService service){
		this.service = service;
	}
	
	public void start(MovePositionListener movePositionListener, Location currentLocation){
		// The location reaches only an existing runnable; on the first start, or after stop, the
		// runnable created below begins with no location until a later start call supplies one.
		if(runnable != null){
			runnable.setCurrentLocation(currentLocation);
		}
		// While running, later calls only update the location and their listener is ignored.
		if(executor == null || executor.isShutdown()){
			executor = Executors.newSingleThreadScheduledExecutor();
			runnable = new FirstSendToLandingTimeRunnable(service, movePositionListener);
			executor.scheduleWithFixedDelay(runnable, INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Metoda pro zastaveni executoru
	 */
	public void stop(){
		if(executor != null){
			executor.shutdown();
		}
	}
	
}
