/*
 * Runs the passenger's trip screens against the test server. Each test places a driver near the
 * passenger and orders a car through the UI. It then acts as the driver, either by posting to the
 * server's order endpoints or by publishing messages on the passenger's PubNub channel, and checks
 * what the app shows next. order() waits until the store holds the passenger's order offered to a
 * driver and the app has cached the search, and orderId() finds that order in the store again.
 * Checks after an action poll through waitUntil or the waitFor helpers rather than asserting at
 * once.
 */
package com.dramevia.android.activity.trip.passenger;

import android.view.View;

import com.dramevia.android.activity.trip.passenger.dialog.CarNotFoundDialogActivity;
import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TripTest extends PassengerTestCase {

	@Test
	public void anOrderShowsTheRadarUntilTheSearchIsCancelled() throws Exception {
		final Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		final PassengerRootActivity root = order();
		// The radar marks a running search, so it must already be up when order() returns.
		assertEquals(View.VISIBLE, root.findViewById(R.id.radar).getVisibility());

		root.findViewById(R.id.searching_decline).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return root.findViewById(R.id.radar).getVisibility() != View.VISIBLE;
			}
		});
		// While the passenger still holds an order, the actual value becomes "still " plus its
		// status, so the assertion fails and shows the lingering status; only a cleared order
		// whose store entry says CANCELLED passes.
		assertEquals("CANCELLED", passenger.order == null ? server.getStore().orders.get(orderId()).status : "still " + passenger.order.status);
	}

	@Test
	public void aCancelTheServerRefusesKeepsTheSearchGoing() throws Exception {
		driverAt(LAT + 0.01, LNG, "STANDARD");
		final PassengerRootActivity root = order();
		// Forcing the stored order to COMPLETED before the click is what makes the cancel fail:
		// the wait below expects the request-error toast, and the radar must stay up.
		server.getStore().orders.get(orderId()).status = "COMPLETED";
		root.findViewById(R.id.searching_decline).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Before any toast has been shown the latest text is null, equals gives false, and
				// the wait keeps polling.
				return root.getString(R.string.msg_request_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.VISIBLE, root.findViewById(R.id.radar).getVisibility());
	}

	@Test
	public void whenNoDriverTakesTheOrderThePassengerIsToldNoCarWasFound() throws Exception {
		Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		PassengerRootActivity root = order();
		// The driver cancels before accepting, and the app must answer that with the no-car
		// dialog.
		post(driver, "api/v1/orders/cancel", "{\"orderId\":" + orderId() + "}");
		waitForStart(root, CarNotFoundDialogActivity.class);
	}

	@Test
	public void anAcceptedOrderShowsTheDriverComingAndCanBeCancelledWithAReason() throws Exception {
		Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		final PassengerRootActivity root = order();
		post(driver, "api/v1/orders/accept", "{\"orderId\":" + orderId() + "}");
		waitForText(root, "Ivan");
		assertTrue(screenText(root).contains("A123BC"));
		// The driver's marker starts where driverAt placed him, at LAT + 0.01.
		assertTrue(hasMarkerAt(root, LAT + 0.01));
		// The trip details open by themselves at first, with the driver's tariff.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The details fragment is looked up with its class's simple name as the tag; it
				// may not be added yet or its view not built, hence the null checks.
				android.support.v4.app.Fragment details = root.getSupportFragmentManager().findFragmentByTag(
						com.dramevia.android.activity.trip.passenger.map.actionbar.PassengerTripInformationFragment.class.getSimpleName());
				if (details == null || details.getView() == null) {
					return false;
				}
				// The tariff is HTML loaded into the rate_info WebView, so the check reads what
				// the shadow recorded from the last loadDataWithBaseURL call, which stays null
				// until that call.
				org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL html = org.robolectric.Shadows.shadowOf(
						(android.webkit.WebView) details.getView().findViewById(R.id.rate_info)).getLastLoadDataWithBaseURL();
				return html != null && html.data.contains("STANDARD, Moscow");
			}
		});

		// Moves the driver halfway, to LAT + 0.005, and sends landingTime "2", which the pickup
		// pin checked below must show as its title.
		publish(driver, "{\"type\":\"ORDER_DRIVER_LOCATION\",\"uid\":\"loc1\",\"orderId\":" + orderId() + ",\"driverId\":" + driver.id
				+ ",\"coordinate\":{\"latitude\":" + (LAT + 0.005) + ",\"longitude\":" + LNG + ",\"direction\":180},\"landingTime\":\"2\"}");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The marker glides to the new place as the clock runs.
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				// Each poll advances the main looper's clock by 100 ms; the wait ends only when a
				// marker sits at LAT + 0.005 within hasMarkerAt's 1e-6 degrees.
				return hasMarkerAt(root, LAT + 0.005);
			}
		});
		boolean eta = false;
		for (com.google.android.gms.maps.model.Marker marker : markers(root)) {
			// A marker counts only if its title is "2" and it lies within 1e-4 degrees of LAT, so
			// the driver's marker at LAT + 0.005 (0.005 away) cannot match.
			eta |= "2".equals(marker.getTitle()) && Math.abs(marker.getPosition().latitude - LAT) < 1e-4;
		}
		assertTrue("the pickup pin shows the driver's minutes", eta);

		// The quit button is in the action bar's custom view, not the activity layout, so it is
		// looked up there.
		root.getSupportActionBar().getCustomView().findViewById(R.id.quit).performClick();
		android.app.Activity reasons = nextForResult(root);
		((android.widget.RadioButton) ((android.widget.RadioGroup) reasons.findViewById(R.id.cancel_reasons)).getChildAt(0)).setChecked(true);
		// Choosing the first reason and confirming sets the reasons screen's result; returnResult
		// hands it to root, and the store order must then reach CANCELLED.
		reasons.findViewById(R.id.button_ok).performClick();
		returnResult(root, reasons);
		// The order is fetched from the store once, before the wait, and only its status field is
		// polled.
		final Store.Order order = server.getStore().orders.get(orderId());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With the constant first, a null status simply counts as not yet cancelled.
				return "CANCELLED".equals(order.status);
			}
		});
	}

	@Test
	public void theRideShowsTheTripFiguresAndTheOutsideZoneNotice() throws Exception {
		Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		PassengerRootActivity root = order();
		post(driver, "api/v1/orders/accept", "{\"orderId\":" + orderId() + "}");
		waitForText(root, "Ivan");
		post(driver, "api/v1/orders/arrive", "{\"orderId\":" + orderId() + "}");
		waitForStart(root, com.dramevia.android.activity.trip.passenger.dialog.CarHereDialogActivity.class);

		publish(driver, "{\"type\":\"ORDER_TRIP_DETAILS\",\"uid\":\"trip1\",\"orderId\":" + orderId() + ",\"driverId\":" + driver.id
				+ ",\"isDrive\":true,\"distance\":2.5,\"time\":7,\"downtime\":0,\"totalPrice\":4.25,\"isOutsideMode\":false"
				+ ",\"coordinate\":{\"latitude\":" + LAT + ",\"longitude\":" + LNG + ",\"direction\":0}}");
		// The published time 7, totalPrice 4.25 and distance 2.5 must appear as label, value and
		// unit, each on its own line of the screen text.
		waitForText(root, "Time\n7\nmin\nPrice\n4.25\nUSD\nDistance\n2.5\nkm");

		publish(driver, "{\"type\":\"ORDER_TRIP_OUTSIDE_CHANGE\",\"uid\":\"out1\",\"orderId\":" + orderId() + ",\"isOutsideMode\":true}");
		// waitForStart returns the Intent that started the dialog, whose message extra is checked
		// next.
		android.content.Intent notice = waitForStart(root, com.dramevia.android.activity.dialog.OneButtonDialogActivity.class);
		assertEquals(root.getString(R.string.outside_is_on), notice.getStringExtra("message"));
	}

	@Test
	public void atTheTripEndThePassengerRatesTheDriverAndTipsByCard() throws Exception {
		final Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		// Logs in without order(), because a card has to be chosen between opening the pin and
		// starting the order.
		final PassengerRootActivity root = logIn();
		com.google.gson.JsonObject card = new com.google.gson.JsonObject();
		card.addProperty("token", "tok1111");
		card.addProperty("number", "1111");
		card.addProperty("brand", "VISA");
		// The card list belongs to the server's store, so it is changed under the same lock that
		// publish() takes.
		synchronized (server.getStore()) {
			passenger.cards.add(card);
		}
		waitForText(root, "3\nmin");
		root.findViewById(R.id.passenger_marker_info_window).performClick();
		root.findViewById(R.id.payment_cards).performClick();
		android.app.Activity cards = nextForResult(root);
		final android.widget.ListView list = (android.widget.ListView) cards.findViewById(R.id.card_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is ready only when it has an adapter and at least one row laid out,
				// since performItemClick needs that row view.
				return list.getAdapter() != null && list.getChildCount() > 0;
			}
		});
		list.performItemClick(list.getChildAt(0), 0, 0);
		returnResult(root, cards);
		root.findViewById(R.id.start_order).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return passenger.order != null && passenger.order.proposedTo != null;
			}
		});
		post(driver, "api/v1/orders/accept", "{\"orderId\":" + orderId() + "}");
		waitForText(root, "Ivan");
		post(driver, "api/v1/orders/arrive", "{\"orderId\":" + orderId() + "}");
		waitForStart(root, com.dramevia.android.activity.trip.passenger.dialog.CarHereDialogActivity.class);
		post(driver, "api/v1/orders/complete", "{\"orderId\":" + orderId() + ",\"distance\":3,\"time\":8}");

		// A one-element array lets the anonymous Callable pass the found intent out, because the
		// local it writes to must be final.
		final org.robolectric.shadows.ShadowActivity.IntentForResult[] rate = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each call takes the next queued start-for-result; starts of other activities are
				// dropped, and polling goes on until RatingActivity appears.
				org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(root).getNextStartedActivityForResult();
				if (started != null && started.intent.getComponent().getClassName().equals(com.dramevia.android.activity.trip.rating.RatingActivity.class.getName())) {
					rate[0] = started;
				}
				return rate[0] != null;
			}
		});
		// Robolectric only records the start, so the rating screen is built here from that intent.
		android.app.Activity rating = org.robolectric.Robolectric.buildActivity(com.dramevia.android.activity.trip.rating.RatingActivity.class, rate[0].intent).setup().get();
		assertTrue(screenText(rating).contains("Ivan"));
		((android.widget.RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
		rating.findViewById(R.id.send_rating).performClick();
		waitUntil(finished(rating));
		// After the 4-star vote is sent, the driver's record in the store must show one rating and
		// the value 4.5.
		assertEquals(1, driver.ratings);
		assertEquals(4.5, driver.rating, 1e-9);

		// Gives root the rating screen's result code and intent, as the system would on return,
		// and the tips dialog should follow.
		org.robolectric.Shadows.shadowOf(root).receiveResult(rate[0].intent, org.robolectric.Shadows.shadowOf(rating).getResultCode(), org.robolectric.Shadows.shadowOf(rating).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.AlertDialog tips = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				return tips != null && tips.isShowing();
			}
		});
		// The balance is read before a tip is chosen, and the wait passes once the server has
		// raised it.
		final double balance = driver.balance;
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return driver.balance > balance;
			}
		});
	}

	/**
	 * A waitUntil condition that holds once the activity has called finish().
	 */
	private static Callable<Boolean> finished(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void aDriverCancellingTheOrderIsShownToThePassenger() throws Exception {
		Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		PassengerRootActivity root = order();
		post(driver, "api/v1/orders/accept", "{\"orderId\":" + orderId() + "}");
		waitForText(root, "Ivan");
		// A cancel that comes after accepting, with a comment, must open the order-cancelled
		// dialog instead of the no-car dialog.
		post(driver, "api/v1/orders/cancel", "{\"orderId\":" + orderId() + ",\"comment\":\"flat tyre\"}");
		waitForStart(root, com.dramevia.android.order.OrderCanceledDialogActivity.class);
	}

	/** A message the driver's app publishes on the passenger's channel. */
	private void publish(Store.User driver, String json) {
		synchronized (server.getStore()) {
			// Gson's parseString turns the JSON text into a tree and throws on malformed text,
			// which fails the test at once.
			server.getPubNub().publish(passenger.jid, com.google.gson.JsonParser.parseString(json), driver.jid);
		}
	}

	/**
	 * Finds a marker by latitude alone, within 1e-6 degrees; longitude is not compared.
	 */
	private static boolean hasMarkerAt(android.app.Activity root, double lat) throws Exception {
		for (com.google.android.gms.maps.model.Marker marker : markers(root)) {
			if (Math.abs(marker.getPosition().latitude - lat) < 1e-6) {
				return true;
			}
		}
		return false;
	}

	/** Orders a car of the class shown from the pin and waits until the server offers it to a driver. */
	private PassengerRootActivity order() throws Exception {
		final PassengerRootActivity root = logIn();
		// Waits for the pin's "3\nmin" text before tapping the info window and start_order.
		waitForText(root, "3\nmin");
		root.findViewById(R.id.passenger_marker_info_window).performClick();
		root.findViewById(R.id.start_order).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The cache check makes sure the app side has stored the search too, not only the
				// server.
				return passenger.order != null && passenger.order.proposedTo != null
						&& com.dramevia.android.application.searching.cache.SearchingOrderIdCache.getInstance(root).exist();
			}
		});
		return root;
	}

	/**
	 * Returns the id of the last store order, in iteration order, whose passenger is this test's
	 * passenger, or 0 when there is none.
	 */
	private int orderId() {
		int id = 0;
		for (Store.Order order : server.getStore().orders.values()) {
			// Reference equality: it must be the store's user object itself.
			if (order.passenger == passenger) {
				id = order.id;
			}
		}
		return id;
	}
}
