/*
 * Checks the passenger home map right after log-in: the pickup address and the city, the side
 * drawer with the profile, nearby cars filtered by car class with their pickup time, the tariff
 * dialog, and the pickup that follows the map centre. Drivers are seeded in the store before
 * log-in, so the first search for nearby cars already finds them. Each drawer item must open its
 * own screen.
 */
package com.dramevia.android.activity.trip.passenger;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.widget.TextView;

import com.dramevia.android.activity.account.PassengerAccountActivity;
import com.dramevia.android.activity.information.InformationActivity;
import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.searching.AddressBookActivity;
import com.dramevia.android.utils.PrefUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

public class HomeMapTest extends PassengerTestCase {

	@Test
	public void homeMapShowsThePickupTheCityAndTheDrawerWithTheProfile() throws Exception {
		final PassengerRootActivity root = logIn();
		waitForText(root, "Tverskaya Street, 13");
		// The city is saved to preferences after the pickup address has been resolved, so the test
		// waits for it rather than reading it once.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PrefUtils.loadCity(root).equals("Moscow");
			}
		});

		// The profile name lives in the drawer, so it must not be on screen until the drawer
		// opens.
		assertFalse(screenText(root).contains("Ann Lee"));
		root.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The drawer slides as it is drawn, which Robolectric does not do by itself.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		// Twenty steps of 50 ms move the looper's clock by one second in all, and each step draws
		// the window once.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			root.getWindow().getDecorView().draw(canvas);
		}
		assertTrue(root.drawerLayout.isDrawerOpen(GravityCompat.START));
		assertTrue(screenText(root).contains("Ann Lee"));
	}

	@Test
	public void nearbyCarsOfTheChosenClassShowOnTheMapWithThePickupTime() throws Exception {
		// The standard car stands 0.01° north of the pickup and the business car 0.02° south. The
		// farther car shows a longer pickup time: 3 and 5 minutes.
		driverAt(LAT + 0.01, LNG, "STANDARD");
		driverAt(LAT - 0.02, LNG, "BUSINESS");
		PrefUtils.saveFirstStart(application(), false);
		PassengerRootActivity root = logIn();
		waitForText(root, "3\nmin");
		List<Marker> cars = markers(root);
		// Only the default class's car is shown, so exactly one visible marker sits at the
		// northern point.
		assertEquals(1, cars.size());
		assertEquals(LAT + 0.01, cars.get(0).getPosition().latitude, 1e-6);

		// Picking the business class swaps the shown car for the southern one and its 5-minute
		// pickup time.
		root.findViewById(R.id.filter_business).performClick();
		waitForText(root, "5\nmin");
		assertEquals(LAT - 0.02, markers(root).get(0).getPosition().latitude, 1e-6);
	}

	@Test
	public void withNoCarNearThePinSaysSo() throws Exception {
		PassengerRootActivity root = logIn();
		waitForText(root, root.getString(R.string.passenger_order_info_window_no_car));
		assertTrue(markers(root).isEmpty());
	}

	@Test
	public void aSecondTapOnTheCarClassShowsItsTariff() throws Exception {
		driverAt(LAT + 0.01, LNG, "STANDARD");
		PassengerRootActivity root = logIn();
		waitForText(root, "3\nmin");
		// Lets pending server answers arrive first, so both taps land on a screen that is already
		// loaded.
		settle();
		// The first tap picks the class, and a second tap on the same class opens its tariff,
		// priced per kilometre.
		root.findViewById(R.id.filter_standard).performClick();
		root.findViewById(R.id.filter_standard).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogText().contains("Standard");
			}
		});
		assertTrue(dialogText().contains("USD / km"));
	}

	@Test
	public void thePickupIsTheAddressAtTheMapCentre() throws Exception {
		PassengerRootActivity root = logIn();
		waitForText(root, "Tverskaya Street, 13");
		// The first fix has centred the map once the cars near it are known.
		waitForText(root, root.getString(R.string.passenger_order_info_window_no_car));
		settle();
		// Moving the camera to another point must re-resolve the pickup to the address at the new
		// centre.
		map(root).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(55.7601, 37.6186)));
		waitForText(root, "Teatralnaya Square, 1");

		// The centring button brings the map, and so the pickup, back to the passenger's own
		// position.
		root.findViewById(R.id.center_passenger_location).performClick();
		waitForText(root, "Tverskaya Street, 13");
	}

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		PassengerRootActivity root = logIn();
		// Screens and drawer items are paired by index, so both arrays must keep the same order
		// and length.
		Class<?>[] screens = {PassengerAccountActivity.class, CardListActivity.class, AddressBookActivity.class,
				com.dramevia.android.activity.history.OrderHistoryActivity.class, InformationActivity.class};
		int[] items = {R.id.my_account, R.id.payment, R.id.addresses_cont, R.id.last_trips, R.id.container_info};
		for (int i = 0; i < items.length; i++) {
			root.findViewById(items[i]).performClick();
			Activity screen = next(root);
			assertEquals(screens[i], screen.getClass());
			// Each opened screen must show at least some text.
			assertTrue(screenText(screen).length() > 0);
		}
	}
}
