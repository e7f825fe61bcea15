/*
 * Computes the milliseconds between two location fixes as text, or returns a fixed marker string
 * when there is no previous fix.
 */
package com.dramevia.android.utils.gps;

import android.content.Context;
import android.location.Location;

public class GPSStatus {
	public static void showInfo(Context context, final Location currLoc, Location prevLoc) {
		calculateTimeDifference(currLoc, prevLoc);
	}

	private static String calculateTimeDifference(final Location currLoc, Location prevLoc) {
		return prevLoc != null ? 
				String.valueOf(currLoc.getTime() - prevLoc.getTime()) : "last_location_null";
	}
}
