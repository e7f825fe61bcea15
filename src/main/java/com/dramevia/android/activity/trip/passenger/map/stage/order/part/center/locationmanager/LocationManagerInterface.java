/*
 * Receives each location fix that an updater passes on.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager;

import android.location.Location;

public interface LocationManagerInterface {

	public void onLocation(Location location);
}
