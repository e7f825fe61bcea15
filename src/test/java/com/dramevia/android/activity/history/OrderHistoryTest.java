/*
 * Checks the passenger's trip history: trips seeded in the signed-in user's store orders show
 * their start and end addresses, duration, distance and price, and an empty history shows a
 * notice. trip builds each order as the server's history JSON. Its "orderRate" currency is copied
 * from the store's own data, so prices come out in the store's currency, shown as USD.
 */
package com.dramevia.android.activity.history;

import android.app.Activity;

import com.dramevia.android.activity.payment.SignedInTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertTrue;

public class OrderHistoryTest extends SignedInTestCase {

	@Test
	public void pastTripsShowWhereFromAndToHowLongAndThePrice() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		ann.orders.add(trip(1, "Main Square 1", "Station Road 7", 23.4));
		// A trip with no destination address is expected to show "-" in its place.
		ann.orders.add(trip(2, "Park Lane 3", null, 9.5));

		Activity trips = start(OrderHistoryActivity.class);
		String text = waitForText(trips, "Park Lane 3");
		assertTrue(text, text.contains("Last trips"));
		// Each trip reads as from, to, "time" 12 as "12 min", "distance" 4.2 with the saved km
		// unit as "4.2 km", and the price to two decimals, so 9.5 becomes "9.50 USD".
		assertTrue(text, text.contains("Park Lane 3\n-\n12 min\n4.2 km\n9.50 USD\n"));
		assertTrue(text, text.contains("Main Square 1\nStation Road 7\n12 min\n4.2 km\n23.40 USD\n"));
	}

	@Test
	public void withNoTripsTheListSaysSo() throws Exception {
		signedIn("PASSENGER");
		waitForText(start(OrderHistoryActivity.class), "No trips yet");
	}

	/** A finished trip as the server keeps it for the history. */
	private static JsonObject trip(int id, String from, String to, double price) {
		JsonObject rate = new JsonObject();
		rate.add("currency", server.getStore().data().get("currency"));
		JsonObject trip = new JsonObject();
		trip.addProperty("id", id);
		// Both trips are stamped with the current time.
		trip.addProperty("createdDate", System.currentTimeMillis());
		trip.addProperty("distance", 4.2);
		trip.addProperty("addressFrom", from);
		trip.addProperty("addressTo", to);
		trip.addProperty("time", 12);
		trip.addProperty("totalPrice", price);
		trip.add("orderRate", rate);
		return trip;
	}
}
