/*
 * Drives the passenger's address search through the log-in, search and address-book screens
 * against the test server. Each test finds a place, hands the chosen result back to the root
 * screen, and then checks what the map, the fare dialog, the saved-address list or the sent order
 * shows. Screens started for a result are caught with nextForResult and answered with
 * returnResult. Before the next step, the test waits for the search screen to finish, since
 * picking a row is what closes it.
 */
package com.dramevia.android.activity.trip.passenger;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressAndRouteTest extends PassengerTestCase {

	@Test
	public void aPickupFoundByNameAmongPlacesAndVenuesIsShownOnTheMap() throws Exception {
		final PassengerRootActivity root = logIn();
		waitForText(root, "Tverskaya Street, 13");
		root.findViewById(R.id.address_from).performClick();
		Activity search = nextForResult(root);
		// Lets the search screen's pending server answers arrive before the query is typed.
		settle();
		((EditText) search.findViewById(R.id.address_searching_content)).setText("Bolshoi");
		final ListView places = (ListView) search.findViewById(R.id.addresses_list);
		final ListView venues = (ListView) search.findViewById(R.id.places_list);
		// The test continues only when both adapters exist and both have at least one row, so the
		// result check below sees both lists.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return places.getAdapter() != null && places.getAdapter().getCount() > 0
						&& venues.getAdapter() != null && venues.getAdapter().getCount() > 0;
			}
		});
		assertTrue(screenText(search).contains("Bolshoi Theatre"));

		// The first row of the address list is picked, not a venue; picking it finishes the search
		// screen, and its result must be handed back to the root screen by hand.
		places.performItemClick(places.getChildAt(0), 0, 0);
		waitUntil(finished(search));
		returnResult(root, search);
		waitForText(root, "Bolshoi Theatre");
	}

	@Test
	public void theFareCalculatorAsksForADestinationAndPricesTheRoute() throws Exception {
		// A standard car about 0.01° north of the pickup gives the screen a pickup time, which the
		// marker info window needs before it offers the fare calculator.
		driverAt(LAT + 0.01, LNG, "STANDARD");
		final PassengerRootActivity root = logIn();
		waitForText(root, "3\nmin");
		root.findViewById(R.id.passenger_marker_info_window).performClick();
		// The fare calculator opens the address search for a destination, reached through the
		// marker info window.
		root.findViewById(R.id.calculate_trip).performClick();
		Activity search = nextForResult(root);
		settle();
		((EditText) search.findViewById(R.id.address_searching_content)).setText("Gorky");
		final ListView places = (ListView) search.findViewById(R.id.addresses_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return places.getAdapter() != null && places.getAdapter().getCount() > 0;
			}
		});
		places.performItemClick(places.getChildAt(0), 0, 0);
		waitUntil(finished(search));
		returnResult(root, search);

		// The route line and the priced dialog arrive on their own, so the test waits for both
		// before reading them.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !polylines(root).isEmpty() && dialogText().contains("USD");
			}
		});
		// 3.6 km is the route length the dialog shows for this destination.
		assertTrue(dialogText().contains("3.6 km"));
		java.util.List<com.google.android.gms.maps.model.LatLng> route = polylines(root).get(0).getPoints();
		// The route's last point must lie at the destination, here within 0.001° of latitude
		// 55.7298.
		assertEquals(55.7298, route.get(route.size() - 1).latitude, 1e-3);
	}

	@Test
	public void anAddressSavedFromTheSearchIsOfferedAsADestination() throws Exception {
		// A car nearby lets the info window offer the destination field later on.
		driverAt(LAT + 0.01, LNG, "STANDARD");
		final PassengerRootActivity root = logIn();
		waitForText(root, "3\nmin");
		root.findViewById(R.id.address_from).performClick();
		Activity search = nextForResult(root);
		settle();
		((EditText) search.findViewById(R.id.address_searching_content)).setText("Gorky");
		final ListView places = (ListView) search.findViewById(R.id.addresses_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getChildCount is checked too, because the next step reads the first laid-out row
				// rather than the adapter.
				return places.getAdapter() != null && places.getAdapter().getCount() > 0 && places.getChildCount() > 0;
			}
		});
		// Saving from the pickup search stores the address on the server without choosing it; the
		// saved icon turning visible shows the save has gone through.
		places.getChildAt(0).findViewById(R.id.save).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return places.getChildAt(0).findViewById(R.id.saved).getVisibility() == android.view.View.VISIBLE;
			}
		});
		assertEquals(1, passenger.addresses.size());
		// The search screen is closed without a result, so the pickup stays at the passenger's own
		// position.
		search.finish();

		root.findViewById(R.id.passenger_marker_info_window).performClick();
		root.findViewById(R.id.add_to_icon).performClick();
		root.findViewById(R.id.address_to).performClick();
		Activity destination = nextForResult(root);
		settle();
		final ListView book = (ListView) destination.findViewById(R.id.addresses_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With no query typed, the destination screen lists exactly the one saved address,
				// so the count must be 1.
				return book.getAdapter() != null && book.getAdapter().getCount() == 1 && book.getChildCount() > 0;
			}
		});
		book.performItemClick(book.getChildAt(0), 0, 0);
		waitUntil(finished(destination));
		returnResult(root, destination);
		waitForText(root, "Gorky Park");
		settle();

		// The order is sent only after the saved destination shows on the root screen.
		root.findViewById(R.id.start_order).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return passenger.order != null;
			}
		});
		// The pickup in the sent order must still be the passenger's standing point, within
		// 0.0001°, not the saved address.
		com.google.gson.JsonObject from = passenger.order.json.getAsJsonObject("from");
		assertEquals(LAT, from.get("latitude").getAsDouble(), 1e-4);
		assertEquals(LNG, from.get("longitude").getAsDouble(), 1e-4);
	}

	@Test
	public void theAddressBookFiltersAndDeletesSavedAddresses() throws Exception {
		PassengerRootActivity root = logIn();
		com.google.gson.JsonObject saved = new com.google.gson.JsonObject();
		saved.addProperty("id", 41);
		saved.addProperty("name", "Gorky Park");
		saved.addProperty("address", "Krymsky Val 9, Moscow");
		com.google.gson.JsonObject at = new com.google.gson.JsonObject();
		at.addProperty("latitude", 55.7298);
		at.addProperty("longitude", 37.601);
		saved.add("coordinates", at);
		// The passenger's address list is changed while holding the store's lock, the same lock
		// the other tests take around store edits.
		synchronized (server.getStore()) {
			passenger.addresses.add(saved);
		}
		root.findViewById(R.id.addresses_cont).performClick();
		final Activity book = next(root);
		waitForText(book, "Gorky Park");

		((EditText) book.findViewById(R.id.address_searching_content)).setText("zzz");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !screenText(book).contains("Gorky Park");
			}
		});
		((EditText) book.findViewById(R.id.address_searching_content)).setText("gor");
		waitForText(book, "Gorky Park");
		// With a match shown, the empty-list view is gone. Removing the first row must then empty
		// both the server's list and the screen.
		assertEquals(View.GONE, book.findViewById(R.id.empty_list).getVisibility());
		((ListView) book.findViewById(R.id.address_book)).getChildAt(0).findViewById(R.id.remove).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return passenger.addresses.isEmpty() && !screenText(book).contains("Gorky Park");
			}
		});
	}

	/**
	 * Gives a condition for waitUntil that holds once the screen has begun finishing, as it does
	 * after a row is picked.
	 */
	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
