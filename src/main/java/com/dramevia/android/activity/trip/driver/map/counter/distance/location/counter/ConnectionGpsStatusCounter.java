/*
 * Decides on each location update whether the GPS connection counts as lost, stores that in two
 * boolean caches, and sends a local stable or unstable broadcast while the driver is online. A gap
 * between updates above 15 sets both flags, and a smaller gap clears them. Then, only on the
 * drive-to-finish screen, more than 9 consecutive fixes with accuracy worse than 18 m set the
 * flags again. The counter is instance state, so a run of poor fixes carries over between calls on
 * the same object.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.counter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache.GPSCounterUnstableCoordinatesCache;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.compatibility.cache.LostConnectionGpsCache;

public class ConnectionGpsStatusCounter {
	
	public static final String UNSTABLE_GPS_CONNECTION =  "com.dramevia.android.UNSTABLE_GPS_CONNECTION";
	public static final String STABLE_GPS_CONNECTION =  "com.dramevia.android.STABLE_GPS_CONNECTION";
	public static final float REQUIRED_ACCURACY = 18.0f;
	private static final int MAXIMUM_REPEAT_EXCESS_ACCURACY = 9; 
	private static final int PERMISSIBLE_UPDATE_LOCATION_TIME = 15;
	
	private Context context;
	private int counterExcessAccuracy;

	public ConnectionGpsStatusCounter(Context context) {
		this.context = context;
		resetCounter();
	}

	/**
	 * The order of steps matters. The time check rewrites both flags first, the accuracy rule can
	 * only add a lost state on top of that, and the broadcast reads the final result. Example: ten
	 * fixes at 25 m accuracy with gaps of 5 raise the counter to 10, which is above 9, so the
	 * connection is flagged lost. A single fix at 10 m then resets the counter.
	 */
	public void updateConnectionStatus(Location location, int timeBetweenLocationUpdatesP) {
		checkTimeToLocationUpdatePermissible(timeBetweenLocationUpdatesP);
		if (OrderScreenCache.getIntent(context) == Screen.DRIVE_TO_FINISH_POINT) {
			checkPermissibleLocationAccuracy(location);
		} else {
			resetCounter();
		}
		if (counterExcessAccuracy > MAXIMUM_REPEAT_EXCESS_ACCURACY) {
			LostConnectionGpsCache.getInstance(context).save(true);
			GPSCounterUnstableCoordinatesCache.getInstance(context).save(true);
		}
		pushGPSConnectionStatus();
	}

	private void checkTimeToLocationUpdatePermissible(int timeBetweenLocationUpdatesP) {
		if (timeBetweenLocationUpdatesP > PERMISSIBLE_UPDATE_LOCATION_TIME) {
			LostConnectionGpsCache.getInstance(context).save(true);
			GPSCounterUnstableCoordinatesCache.getInstance(context).save(true);
		} else {
			LostConnectionGpsCache.getInstance(context).save(false);
			GPSCounterUnstableCoordinatesCache.getInstance(context).save(false);
		}
	}

	private void checkPermissibleLocationAccuracy(Location location) {
		if (location.getAccuracy() > REQUIRED_ACCURACY) {
			counterExcessAccuracy++;
		} else {
			resetCounter();
		}
	}

	private void resetCounter() {
		counterExcessAccuracy = 0;
	}

	private void pushGPSConnectionStatus() {
		if (LostConnectionGpsCache.getInstance(context).get()) { 
			pushConnectionStatus(UNSTABLE_GPS_CONNECTION);
		} else {
			pushConnectionStatus(STABLE_GPS_CONNECTION);
		}
	}

	private void pushConnectionStatus(String statusConnection) {
		if (DriverOnlineCache.get(context)) {
			Intent intentLocation = new Intent();
			intentLocation.setAction(statusConnection);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intentLocation);
		}
	}
}
