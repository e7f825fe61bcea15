package com.dramevia.android.activity.trip.driver;

import android.view.View;

import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DriverHomeTest extends DriverTestCase {

	@Test
	public void goingOnlineShowsTheLatestOrdersAndGoingOfflineDimsTheMap() throws Exception {
		passenger();
		order(55.76, 37.62, "Tverskaya 1", 55.75, 37.60, "Arbat 10");
		final DriverRootActivity root = logInAsDriver();
		assertTrue(screenText(root).contains(root.getString(R.string.driver_inactive)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.map_container_blackout).getVisibility());

		switcher(root).setChecked(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return markers(root).size() == 1;
			}
		});
		assertTrue(driver.online);
		assertTrue(screenText(root).contains(root.getString(R.string.driver_active)));
		assertEquals(View.GONE, root.findViewById(R.id.map_container_blackout).getVisibility());

		switcher(root).setChecked(false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !driver.online;
			}
		});
		assertTrue(markers(root).isEmpty());
		assertTrue(screenText(root).contains(root.getString(R.string.driver_inactive)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.map_container_blackout).getVisibility());
	}

	@Test
	public void positionsReachTheServerOnlyWhileOnline() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		fix(55.70, 37.50, 0);
		settle();
		assertEquals(0, driver.fixTime);

		goOnline(root);
		fix(55.71, 37.51, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return driver.fixTime > 0;
			}
		});
		assertEquals(55.71, driver.latitude, 1e-6);
		assertEquals(37.51, driver.longitude, 1e-6);
	}
}
