/*
 * Robolectric tests of the driver's root screen against the local test server's store. Each test
 * logs in a fresh driver through DriverTestCase, then works the screen: the online switch, GPS
 * fixes, the rate indicator and rate screen, the side drawer and the first-start demos. Each test
 * checks what the screen shows, the markers on the map, and the driver's fields in the store.
 * waitFor polls a condition while the main looper runs and start intents reach the tracker
 * service. The drawer test and nextSection read Robolectric's record of activities started for a
 * result.
 */
package com.dramevia.android.activity.trip.driver;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.dramevia.android.activity.account.DriverAccountActivity;
import com.dramevia.android.activity.information.InformationActivity;
import com.dramevia.android.activity.payment.balance.BalanceActivity;
import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.rate.DriverRateActivity;
import com.dramevia.android.activity.trip.driver.map.demo.DemoDriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.demo.DemoRateDriverActivity;

import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverHomeTest extends DriverTestCase {

	@Test
	public void goingOnlineShowsTheLatestOrdersAndGoingOfflineDimsTheMap() throws Exception {
		// The passenger and their order exist before the driver logs in, so the order is already
		// waiting when the driver goes online.
		passenger();
		order(55.76, 37.62, "Tverskaya 1", 55.75, 37.60, "Arbat 10");
		final DriverRootActivity root = logInAsDriver();
		assertTrue(screenText(root).contains(root.getString(R.string.driver_inactive)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.map_container_blackout).getVisibility());

		// setChecked fires the switch's change listener, which is what a tap on the switch would
		// do.
		switcher(root).setChecked(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The test expects one marker for the one order placed above, and it waits until
				// that marker appears.
				return markers(root).size() == 1;
			}
		});
		// driver is the store's record, so this checks that going online reached the server, not
		// only the screen.
		assertTrue(driver.online);
		assertTrue(screenText(root).contains(root.getString(R.string.driver_active)));
		assertEquals(View.GONE, root.findViewById(R.id.map_container_blackout).getVisibility());

		switcher(root).setChecked(false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The loop waits for both the server flag and the map to clear, because either one
				// can lag behind the other.
				return !driver.online && markers(root).isEmpty();
			}
		});
		assertTrue(screenText(root).contains(root.getString(R.string.driver_inactive)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.map_container_blackout).getVisibility());
	}

	@Test
	public void positionsReachTheServerOnlyWhileOnline() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		// This fix comes while the driver is offline; settle gives it 500 ms to travel, and
		// fixTime staying 0 shows that it never reached the store.
		fix(55.70, 37.50, 0);
		settle();
		assertEquals(0, driver.fixTime);

		goOnline(root);
		// fix moves its timestamp at least 10 s past the previous fix, so this is a newer reading
		// and not a repeat of the one above.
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

	@Test
	public void theRateIndicatorLeadsToTheOwnRateScreenWhereANewRateIsSaved() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		// Another driver of the city works at 0.4 a km.
		Store.User other = server.getStore().newUser("DRIVER");
		other.cityId = 1;
		other.rateValue = 0.4;
		other.car = driver.car;
		goOnline(root);
		// The indicator first reads 100; after the new rate is saved, the same indicator reads 120
		// at the end of the test.
		waitForText(root, "100");

		root.findViewById(R.id.rate_factor).performClick();
		final Activity rates = next(root);
		assertTrue(rates instanceof DriverRateActivity);
		// The rate screen loads its values asynchronously, so the test waits for the distance
		// field before it reads the screen.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(rates, R.id.distance_rate).length() > 0;
			}
		});
		// Before any change, the screen lists distance, time and boarding with their values and
		// units, one per line.
		assertTrue(screenText(rates).contains("Distance\n0.4\nUSD/km\nTime\n0.1\nUSD/min\nBoarding\n1.5\nUSD"));
		SeekBar seekBar = (SeekBar) rates.findViewById(R.id.seekBar);
		// Moving the seek bar to its maximum raises all three values: 0.4 to 0.6, 0.1 to 0.2, and
		// 1.5 to 2.3.
		seekBar.setProgress(seekBar.getMax());
		assertTrue(screenText(rates).contains("Distance\n0.6\nUSD/km\nTime\n0.2\nUSD/min\nBoarding\n2.3\nUSD"));
		MenuItem save = shadowOf(rates).getOptionsMenu().findItem(R.id.action_save);
		// The save item is an action view, so the test clicks the view itself rather than the menu
		// item.
		MenuItemCompat.getActionView(save).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return driver.rateValue > 0;
			}
		});
		assertEquals(0.6, driver.rateValue, 1e-9);

		// Going offline and then online again makes the indicator reload with the saved 0.6 rate.
		switcher(root).setChecked(false);
		goOnline(root);
		waitForText(root, "120");
	}

	@Test
	public void theDrawerShowsTheDriverAndTheRateAndOpensItsSections() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		// The home button in the action bar opens the drawer.
		shadowOf(root).clickMenuItem(android.R.id.home);
		// The drawer slides in: the animation's frames run as the clock moves on.
		DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.drawer_layout);
		// The loop runs at most 20 steps of 50 ms, so it stops after 1 s of looper time even if
		// the drawer never opens.
		for (int i = 0; i < 20 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		waitForText(root, root.getString(R.string.dr_rate) + " 0.4 USD/km");
		String screen = screenText(root);
		// Dan Ross is the name logInAsDriver gives the driver.
		assertTrue(screen, screen.contains("Dan Ross") && screen.contains("5.0"));

		// items and sections are parallel arrays: a click on items[i] must start sections[i].
		int[] items = {R.id.my_account, R.id.payment, R.id.balance, R.id.container_info, R.id.rate_container};
		Class<?>[] sections = {DriverAccountActivity.class, CardListActivity.class, BalanceActivity.class,
				InformationActivity.class, DriverRateActivity.class};
		for (int i = 0; i < items.length; i++) {
			root.findViewById(items[i]).performClick();
			assertEquals(sections[i], nextSection(root));
		}
	}

	@Test
	public void theFirstStartShowsTheMapDemoAndGoingOnlineTheRateDemo() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		// waitForResultStart throws away starts of any other type until the map demo is started.
		Activity demo = waitForResultStart(root, DemoDriverRootActivity.class);
		assertTrue(screenText(demo).contains(root.getString(R.string.demo_driver_root)));
		// A tap anywhere on the demo's container closes it.
		demo.findViewById(R.id.container).performClick();
		assertTrue(demo.isFinishing());

		goOnline(root);
		Activity rateDemo = waitForResultStart(root, DemoRateDriverActivity.class);
		assertTrue(screenText(rateDemo).contains(root.getString(R.string.demo_rate_driver)));
		rateDemo.findViewById(R.id.container).performClick();
		assertTrue(rateDemo.isFinishing());
	}

	/** The section the drawer started last, passing over the demo the first start shows. */
	private static Class<?> nextSection(DriverRootActivity root) throws Exception {
		// Each call removes the oldest recorded start. The loop skips every start whose request
		// code is not 777, such as the demo. If the record runs out, started is null and the next
		// line fails the test with a NullPointerException.
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(root).getNextStartedActivityForResult();
		} while (started != null && started.requestCode != 777);
		return Class.forName(started.intent.getComponent().getClassName());
	}
}
