package com.dramevia.android.activity.trip.driver;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dramevia.android.activity.dialog.TwoButtonDialogActivity;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.rating.RatingActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DriverTripTest extends DriverTestCase {

	@Test
	public void theTripCountsWaitingDrivingDistanceAndPriceAndTellsThePassenger() throws Exception {
		final DriverRootActivity root = logInAsDriver();
		final Store.Order order = proposal(root);
		startTrip(root);
		assertNotNull(last(client, "CAR_ARRIVED"));
		drive();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return last(client, "ORDER_TRIP_DETAILS") != null && text(root, R.id.time_value).equals("5")
						&& text(root, R.id.distance_value).equals("0.3");
			}
		});
		// The rate's formula at 0.3 km, 5 min and 2 min of waiting: LPR*V + (T - LPT)*CRTR*V
		// = 3.75*0.4 + (5 - 3)*0.25*0.4.
		assertEquals("1.70", text(root, R.id.rate_value));
		JsonObject details = last(client, "ORDER_TRIP_DETAILS");
		assertEquals(order.id, details.get("orderId").getAsInt());
		assertEquals(5, details.get("time").getAsInt());
		assertEquals(1.7, details.get("totalPrice").getAsDouble(), 1e-9);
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

		swipe(root);
		Activity confirm = waitForResultStart(root, TwoButtonDialogActivity.class);
		assertEquals(root.getString(R.string.dialog_order_completed_title), text(confirm, R.id.message));
		confirm.findViewById(R.id.button_ok).performClick();
		returnResult(root, confirm);
		Activity rating = waitForResultStart(root, RatingActivity.class);
		assertEquals("COMPLETED", order.status);
		assertEquals(0.3, order.json.get("distance").getAsDouble(), 0.01);
		assertEquals(5.0, order.json.get("time").getAsDouble(), 0.1);
		assertEquals(2.0, order.json.get("downtime").getAsDouble(), 0.1);
		assertEquals(1.7, order.json.get("totalPrice").getAsDouble(), 1e-9);
		assertEquals("Arbat 10", order.json.get("addressTo").getAsString());
		assertTrue(screenText(rating), screenText(rating).contains("Price\n1.7 USD"));

		((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) rating.findViewById(R.id.rating_comment)).setText("Polite");
		rating.findViewById(R.id.send_rating).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return client.ratings == 1;
			}
		});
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
		assertEquals(300, counter.getDistanceOutside(), 1);
		assertTrue(counter.getTimeOutside() > 0 && counter.getTimeOutside() < counter.getTime());
	}

	/** 100 m every 10 s along the street from the pickup point. */
	private void drive() {
		for (int i = 1; i <= 3; i++) {
			fix(55.76 + 0.0009 * i, 37.62, 10);
		}
	}
}
