// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location), which no registry serves here.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	// The SDK's defaults: one hour between updates, no limit on their number.
	long interval = 3600000L;
	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	int numUpdates = Integer.MAX_VALUE;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setNumUpdates(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}
}
