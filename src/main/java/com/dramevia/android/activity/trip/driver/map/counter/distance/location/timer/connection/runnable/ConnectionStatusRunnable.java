/*
 * Each scheduled tick adds the timer delay to a count of seconds since the last location arrived,
 * then either reports a lost GPS connection or hands the location and that count to the status
 * counter. setCurrentLocation, called from the tracking side, stores the location and resets the
 * count to zero, and the shared lock guards the increment and the reset.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.connection.runnable;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache.GPSCounterUnstableCoordinatesCache;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.counter.ConnectionGpsStatusCounter;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.connection.ConnectionStatusTimer;
import com.dramevia.android.compatibility.cache.LostConnectionGpsCache;

public class ConnectionStatusRunnable implements Runnable {

	private Location currentLocation;
	private ConnectionGpsStatusCounter connectionCounter;
	private Context context;
	private int partTimeCounter;
	public static final Object lock = new Object();
	
	public ConnectionStatusRunnable(Context context){
		this.context = context;
		this.connectionCounter = new ConnectionGpsStatusCounter(context);
	}
	
	@Override
	public void run() {
		synchronized (lock) {
			// Example: with no new location for three ticks the count reads 18; a location
			// arriving resets it to 0, so the next tick passes 6.
			partTimeCounter = partTimeCounter + ConnectionStatusTimer.DELAY;
		}
		// Null when no location has been set yet or null was passed in; a stored location is never
		// cleared here.
		if(currentLocation == null){
			pushConnectionUnstable();
		}else{
			connectionCounter.updateConnectionStatus(currentLocation, partTimeCounter);
		}
	}
	
	private void pushConnectionUnstable(){
		//ulozeni do cache
		LostConnectionGpsCache.getInstance(context).save(true);
		GPSCounterUnstableCoordinatesCache.getInstance(context).save(true);
		Intent intent = new Intent();
		intent.setAction("com.dramevia.android.UNSTABLE_GPS_CONNECTION");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Metoda slouzi pro aktualizaci lokace a vynulovani citace
	 */
	public void setCurrentLocation(Location currentLocation){
		this.currentLocation = currentLocation;
		synchronized (lock) {
			partTimeCounter = 0;
		}
	}

}
