/*
 * When the map finishes loading, launches the driver demo if the demo-shown cache is false, and
 * sets the in-turn flag that the demo's tap handler later resets.
 */
package com.dramevia.android.activity.trip.driver.map.listener;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dramevia.android.activity.trip.driver.map.demo.DemoDriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.demo.cache.DriverDemoRateInTurnCache;
import com.dramevia.android.cache.text.driver.DriverDemoShownCache;
import com.google.android.gms.maps.GoogleMap;

/**
 * This is listener for getting event when map is loaded.
 * Using this for showing demos.
 *
 */
public class OnMapLoadedListener implements GoogleMap.OnMapLoadedCallback {

	private FragmentActivity activity;

	public OnMapLoadedListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		if (!DriverDemoShownCache.get(activity)) {
			Intent intent = new Intent(activity, DemoDriverRootActivity.class);
			// The demo sets the shown flag in its own onStart, so a later map load skips this
			// branch.
			activity.startActivityForResult(intent, 77);
			DriverDemoRateInTurnCache.getInstance(activity).save(true);
		}
	}

}
