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
		assertEquals(View.VISIBLE, root.findViewById(R.id.radar).getVisibility());

		root.findViewById(R.id.searching_decline).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return root.findViewById(R.id.radar).getVisibility() != View.VISIBLE;
			}
		});
		assertEquals("CANCELLED", passenger.order == null ? server.getStore().orders.get(orderId()).status : "still " + passenger.order.status);
	}

	@Test
	public void whenNoDriverTakesTheOrderThePassengerIsToldNoCarWasFound() throws Exception {
		Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		PassengerRootActivity root = order();
		post(driver, "api/v1/orders/cancel", "{\"orderId\":" + orderId() + "}");
		waitForStart(root, CarNotFoundDialogActivity.class);
	}

	/** Orders a car of the class shown from the pin and waits until the server offers it to a driver. */
	private PassengerRootActivity order() throws Exception {
		final PassengerRootActivity root = logIn();
		waitForText(root, "3\nmin");
		root.findViewById(R.id.passenger_marker_info_window).performClick();
		root.findViewById(R.id.start_order).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return passenger.order != null && passenger.order.proposedTo != null;
			}
		});
		waitForText(root, "");
		return root;
	}

	private int orderId() {
		int id = 0;
		for (Store.Order order : server.getStore().orders.values()) {
			if (order.passenger == passenger) {
				id = order.id;
			}
		}
		return id;
	}
}
