// Stand-in for the Facebook SDK's ProfileTracker (com.facebook): tracks from construction until
// stopTracking() and hears each change of the current profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	private static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

	public ProfileTracker() {
		startTracking();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		synchronized (tracking) {
			if (!tracking.contains(this)) {
				tracking.add(this);
			}
		}
	}

	public void stopTracking() {
		synchronized (tracking) {
			tracking.remove(this);
		}
	}

	public boolean isTracking() {
		synchronized (tracking) {
			return tracking.contains(this);
		}
	}

	/**
	 * Calls the trackers directly on the caller's thread; the SDK delivers the change through a
	 * local broadcast instead.
	 */
	static void profileChanged(Profile oldProfile, Profile currentProfile) {
		List<ProfileTracker> trackers;
		synchronized (tracking) {
			trackers = new ArrayList<ProfileTracker>(tracking);
		}
		for (ProfileTracker tracker : trackers) {
			tracker.onCurrentProfileChanged(oldProfile, currentProfile);
		}
	}
}
