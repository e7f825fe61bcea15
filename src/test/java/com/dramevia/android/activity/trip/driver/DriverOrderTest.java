/*
 * Robolectric tests of an order proposal on the driver's root screen, from the proposal itself to
 * its end: the driver accepts it, lets it expire, cancels it with a reason, or restarts the app
 * with the order under way. proposal() puts the driver online near the pickup and has a passenger
 * order a trip there. The tests check the screen, the store's Order, and the passenger's PubNub
 * channel history through last().
 */
package com.dramevia.android.activity.trip.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.order.OrderCanceledDialogActivity;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverOrderTest extends DriverTestCase {

	@Test
	public void aProposalShowsThePassengerTheAddressesTheEstimateAndTheCountdownAndIsAccepted() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		// proposal returns driver.order, which is the store's order now offered to this driver.
		final Store.Order order = proposal(root);
		String screen = screenText(root);
		assertTrue(screen, screen.contains("Tverskaya 1") && screen.contains("Arbat 10") && screen.contains("5.0"));
		// The estimate and the minutes to the pickup follow the car profile, asked for once the passenger's photo has loaded.
		final String estimate = root.getString(R.string.estimate);
		final String pickupIn = root.getString(R.string.waiting_time_title);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String shown = screenText(root);
				// (?s) lets .* run across lines. The match needs the pickup-time title followed by
				// a line of digits only.
				return shown.contains(estimate) && shown.matches("(?s).*" + pickupIn + "\n\\d+\n.*");
			}
		});
		ProgressBar countdown = (ProgressBar) root.findViewById(R.id.accept_order_progress);
		// The countdown's maximum lies within (15, 20], in line with the 20-second proposal window
		// that the expiry test restores. A progress above 15 shows that little of the window has
		// passed.
		assertTrue(countdown.getMax() > 15 && countdown.getMax() <= 20);
		assertTrue(countdown.getProgress() > 15);

		accept(root);
		// The check compares the order's driver with the logged-in driver's store record.
		assertEquals(driver, order.driver);
		assertEquals("IN_PROGRESS", order.status);
		// last returns null when the channel has no message of that type, so a non-null result
		// shows that the passenger was told.
		assertNotNull(last(client, "ORDER_ACCEPT"));
		screen = screenText(root);
		assertTrue(screen, screen.contains("Tverskaya 1") && screen.contains(root.getString(R.string.slider_arrived)));
	}

	@Test
	public void anUnansweredProposalExpires() throws Exception {
		// dispatch is the store's live data, so this property shortens the proposal window to 3 s.
		JsonObject dispatch = server.getStore().data().getAsJsonObject("dispatch");
		dispatch.addProperty("proposalSeconds", 3);
		try {
			final DriverRootActivity root = logInAsDriver();
			final Store.Order order = proposal(root);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Once the window runs out, the accept button is no longer visible.
					return root.findViewById(R.id.accept_order).getVisibility() != View.VISIBLE;
				}
			});
			assertTrue(screenText(root), !screenText(root).contains("Ann"));
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					// The passenger is told CAR_NOT_FOUND after the proposal expires.
					return last(client, "CAR_NOT_FOUND") != null;
				}
			});
			assertEquals(null, driver.order);
		} finally {
			// server is static and its store outlives this test, so the finally block puts the
			// window back to 20 s for later tests.
			dispatch.addProperty("proposalSeconds", 20);
		}
	}

	@Test
	public void onTheWayThePassengerGetsTheDriversPlaceAndTimeAndTheDriverCancelsWithAReason() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		final Store.Order order = proposal(root);
		accept(root);
		// This fix sits near the pickup, with a speed of 8.
		fix(55.758, 37.617, 8);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The time to the passenger follows once the route to the pickup is known.
				JsonObject location = last(client, "ORDER_DRIVER_LOCATION");
				// landingTime may arrive as a JSON number or as a string. String.valueOf plus the
				// optional quotes in the regex accept either form.
				return location != null && String.valueOf(location.get("landingTime")).matches("\"?\\d+\"?");
			}
		});
		JsonObject location = last(client, "ORDER_DRIVER_LOCATION");
		assertEquals(order.id, location.get("orderId").getAsInt());
		assertEquals(55.758, location.getAsJsonObject("coordinate").get("latitude").getAsDouble(), 1e-6);
		assertEquals(37.617, location.getAsJsonObject("coordinate").get("longitude").getAsDouble(), 1e-6);
		String minutes = location.get("landingTime").getAsString();
		assertTrue(screenText(root).contains(root.getString(R.string.waiting_time_title) + "\n" + minutes + "\n"));

		// The cancel button sits in the action bar's custom view, not in the activity's content.
		root.getSupportActionBar().getCustomView().findViewById(R.id.cancel_order).performClick();
		Activity reasons = nextForResult(root);
		shadowOf((ListView) reasons.findViewById(R.id.cancel_reasons)).performItemClick(3);
		// returnResult feeds the reasons screen's result back to the root screen, because
		// Robolectric does not do this on its own.
		returnResult(root, reasons);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "CANCELLED".equals(order.status);
			}
		});
		assertEquals(root.getString(R.string.troubles_with_vehicle), order.cancelReason);
		assertNotNull(last(client, "ORDER_CANCEL"));
		waitForText(root, root.getString(R.string.driver_active));
	}

	@Test
	public void anOrderUnderWayIsResumedAfterARestartAndThePassengersCancelIsShown() throws Exception {
		DriverRootActivity root = logInAsDriver();
		final Store.Order order = proposal(root);
		accept(root);
		// closeTheApp destroys the screens and drops the tracker, so startRoot below builds a new
		// service, as a new process would.
		closeTheApp();

		// No credentials are typed this time: the stored session takes the start screen straight
		// on to the driver's root screen.
		Activity login = next(start(StartResolverActivity.class));
		root = startRoot(waitForStart(login, DriverRootActivity.class));
		waitForText(root, root.getString(R.string.slider_arrived));
		assertTrue(screenText(root).contains("Tverskaya 1"));

		JsonObject cancel = new JsonObject();
		cancel.addProperty("orderId", order.id);
		cancel.addProperty("comment", "Changed my plans");
		// The passenger cancels through the REST API with their own token, so the app learns of
		// the cancel from the server.
		post("api/v1/orders/cancel", passengerToken, cancel);
		Intent dialog = waitForStart(root, OrderCanceledDialogActivity.class);
		// Robolectric only records started activities, so the dialog is built here from the intent
		// the root screen sent.
		Activity shown = Robolectric.buildActivity(OrderCanceledDialogActivity.class, dialog).setup().get();
		assertTrue(screenText(shown).contains(root.getString(R.string.order_canceled)));
		waitForText(root, root.getString(R.string.driver_active));
	}
}
