/*
 * Runs a connection check on one background thread, first after six seconds and then six seconds
 * after each run ends, while the tracking service feeds in new locations. start builds a fresh
 * executor and runnable only when none is running, so repeated calls never stack schedules; stop
 * shuts the executor down so the next start builds new ones.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.connection;

import android.content.Context;
import android.location.Location;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.connection.runnable.ConnectionStatusRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConnectionStatusTimer{
	
	public static final int DELAY = 6;
	public static final int INITIAL_DELAY = 6;
	private ScheduledExecutorService executor;	
	private Context context;
	private ConnectionStatusRunnable runnable;
	
	public ConnectionStatusTimer(TrackerService context){
		this.context = context;
	}
	
	public void start(){
		if(executor == null || executor.isShutdown()){
			executor = Executors.newSingleThreadScheduledExecutor();
			runnable = new ConnectionStatusRunnable(context);
			executor.scheduleWithFixedDelay(runnable, INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Metoda slouzi pro nastaveni aktualni lokace
	 */
	public void setCurrentLocation(Location currentLocation){
		// Before the first start there is no runnable, so the location is dropped.
		if(runnable != null){
			runnable.setCurrentLocation(currentLocation);
		}
	}
	
	public void stop(){
		if(executor != null){
			executor.shutdown();
		}
	}
	
}
