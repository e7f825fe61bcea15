/*
 * Robolectric tests of a trip in progress. startTrip preloads the stored trip counter to 4:55 of
 * driving and 1:58 of waiting, then accepts, arrives and starts the trip. drive() then sends three
 * fixes 0.0009° of latitude apart, about 100 m each and 10 s apart, which adds up to 0.3 km. The
 * tests check the counters and price on screen, the messages on the passenger's channel, the
 * completed order in the store, the outside-city counts and the choice of a destination.
 */
package com.dramevia.android.activity.trip.driver;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dramevia.android.activity.dialog.TwoButtonDialogActivity;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.rating.RatingActivity;
import com.dramevia.android.activity.trip.passenger.address.AddressSearchingActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.PrefAddress;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverTripTest extends DriverTestCase {

	@Test
	public void theTripCountsWaitingDrivingDistanceAndPriceAndTellsThePassenger() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		final Store.Order order = proposal(root);
		startTrip(root);
		// The arrival swipe inside startTrip is what sends CAR_ARRIVED to the passenger.
		assertNotNull(last(client, "CAR_ARRIVED"));
		drive();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The loop waits until the passenger has trip details and the screen shows 5
				// minutes and 0.3 km. The time moves from the preloaded 4:55 to 5 while the fixes
				// arrive.
				return last(client, "ORDER_TRIP_DETAILS") != null && text(root, R.id.time_value).equals("5")
						&& text(root, R.id.distance_value).equals("0.3");
			}
		});
		// The rate's formula at 0.3 km, 5 min and 2 min of waiting: LPR*V + (T - LPT)*CRTR*V
		// = 3.75*0.4 + (5 - 3)*0.25*0.4.
		assertEquals("1.70", text(root, R.id.rate_value));
		// The root screen shows the price with two decimals, 1.70; the message carries the number
		// 1.7.
		JsonObject details = last(client, "ORDER_TRIP_DETAILS");
		assertEquals(order.id, details.get("orderId").getAsInt());
		assertEquals(5, details.get("time").getAsInt());
		assertEquals(1.7, details.get("totalPrice").getAsDouble(), 1e-9);
		// isDrive is true while the trip is running.
		assertTrue(details.get("isDrive").getAsBoolean());
	}

	@Test
	public void completingTheTripSendsTheCountedTripAndTheDriverRatesThePassenger() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		final Store.Order order = proposal(root);
		startTrip(root);
		drive();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(root, R.id.distance_value).equals("0.3") && text(root, R.id.time_value).equals("5");
			}
		});

		// This third swipe of the slider ends the trip.
		swipe(root);
		Activity confirm = waitForResultStart(root, TwoButtonDialogActivity.class);
		assertEquals(root.getString(R.string.dialog_order_completed_title), text(confirm, R.id.message));
		confirm.findViewById(R.id.button_ok).performClick();
		// This delivers the dialog's OK back to the root screen, which then completes the order.
		returnResult(root, confirm);
		Activity rating = waitForResultStart(root, RatingActivity.class);
		// The order is already COMPLETED in the store by the time the rating screen opens.
		assertEquals("COMPLETED", order.status);
		assertEquals(0.3, order.json.get("distance").getAsDouble(), 0.01);
		assertEquals(5.0, order.json.get("time").getAsDouble(), 0.1);
		// The downtime is 2 minutes because the preloaded 1:58 of waiting ran on to 2 before the
		// trip started.
		assertEquals(2.0, order.json.get("downtime").getAsDouble(), 0.1);
		assertEquals(1.7, order.json.get("totalPrice").getAsDouble(), 1e-9);
		assertEquals("Arbat 10", order.json.get("addressTo").getAsString());
		// The rating screen shows the price with one decimal, unlike the root screen's 1.70.
		assertTrue(screenText(rating), screenText(rating).contains("Price\n1.7 USD"));

		((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) rating.findViewById(R.id.rating_comment)).setText("Polite");
		rating.findViewById(R.id.send_rating).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count of ratings reaching 1 shows that this single rating was stored.
				return client.ratings == 1;
			}
		});
		// After the 4-star rating, the store holds 4.5 as the passenger's rating.
		assertEquals(4.5, client.rating, 1e-9);
	}

	@Test
	public void outsideTheCityDistanceAndTimeAreCountedApartAndThePassengerIsTold() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		final Store.Order order = proposal(root);
		startTrip(root);
		((CompoundButton) root.getSupportActionBar().getCustomView().findViewById(R.id.outside)).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return last(client, "ORDER_TRIP_OUTSIDE_CHANGE") != null;
			}
		});
		JsonObject change = last(client, "ORDER_TRIP_OUTSIDE_CHANGE");
		assertEquals(order.id, change.get("orderId").getAsInt());
		assertTrue(change.get("isOutsideMode").getAsBoolean());
		drive();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				JsonObject details = last(client, "ORDER_TRIP_DETAILS");
				// The trip details sent after the switch carry the outside flag.
				return details != null && details.get("isOutsideMode").getAsBoolean();
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(root, R.id.distance_value).equals("0.3");
			}
		});
		Counter counter = ((DrameViaApplication) application()).getDBHelper().getTripCounter().loadFirstCreateEmptyIfNull();
		// All three drive fixes come after the switch, so all 300 m are counted outside, give or
		// take 1 m.
		assertEquals(300, counter.getDistanceOutside(), 1);
		// The preloaded 4:55 was counted before the switch, so the outside time is above zero but
		// below the total.
		assertTrue(counter.getTimeOutside() > 0 && counter.getTimeOutside() < counter.getTime());
	}

	@Test
	public void theDriverSetsTheDestinationFromTheTripInfoForAnOrderWithoutOne() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		goOnline(root);
		fix(55.757, 37.615, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return driver.fixTime > 0;
			}
		});
		client = passenger();
		// The passenger's order names only the pickup.
		JsonObject from = new JsonObject();
		from.addProperty("latitude", 55.76);
		from.addProperty("longitude", 37.62);
		JsonObject options = new JsonObject();
		options.addProperty("type", "STANDARD");
		JsonObject body = new JsonObject();
		body.add("coordinatesFrom", from);
		body.addProperty("addressFrom", "Tverskaya 1");
		body.add("options", options);
		post("api/v1/orders/new", passengerToken, body);
		waitForText(root, "Ann");
		startTrip(root);

		info(root);
		assertEquals(root.getString(R.string.select_address_to), text(root, R.id.choose_destination));
		root.findViewById(R.id.choose_destination).performClick();
		// The destination row starts the address search for a result.
		ShadowActivity.IntentForResult search = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(AddressSearchingActivity.class.getName(), search.intent.getComponent().getClassName());
		// The address search hands back the chosen address as its fragment's onFinish does.
		Intent result = new Intent();
		result.putExtra("selected_address", new PrefAddress(new Coordinates(55.75, 37.60), "Arbat 10", "Arbat", null));
		// receiveResult hands the result to the root screen's onActivityResult as if the search
		// had finished.
		shadowOf(root).receiveResult(search.intent, Activity.RESULT_OK, result);
		settle();

		// Back on the trip information, the destination line shows the chosen address.
		info(root);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row shows the chosen address with its second text first, then the first,
				// joined by a comma.
				return text(root, R.id.choose_destination).equals("Arbat, Arbat 10");
			}
		});
	}

	/** Opens the trip information with the action bar's info button, as the driver does. */
	private void info(final DriverRootActivity root) throws Exception {
		root.getSupportActionBar().getCustomView().findViewById(R.id.info).performClick();
		// The test waits until the destination view exists, because the trip information opens
		// asynchronously.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return root.findViewById(R.id.choose_destination) != null;
			}
		});
	}

	/** 100 m every 10 s along the street from the pickup point. */
	private void drive() {
		// i starts at 1, so the first fix lies 100 m past the pickup fix that startTrip sent at
		// 55.76.
		for (int i = 1; i <= 3; i++) {
			fix(55.76 + 0.0009 * i, 37.62, 10);
		}
	}
}
