/*
 * Checks a driver's balance screen: it shows the balance, pages through the payments, and switches
 * to the orders tab. The seeded data lives in the driver's store record. payment and order stamp
 * each item further back in the past the lower its id. lists finds the screen's paging lists by
 * walking the window's view tree after the main looper has run, and the first one found is the
 * payments list.
 */
package com.dramevia.android.activity.payment;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.dramevia.android.activity.payment.balance.BalanceActivity;
import com.dramevia.android.view.PagingListView;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BalanceTest extends SignedInTestCase {

	@Test
	public void theDriverSeesTheBalanceAndPagesThroughPaymentsAndOrders() throws Exception {
		Store.User driver = signedIn("DRIVER");
		// Balance 12.5 plus bonus 2.5 is expected to show as 15.0 in both currency forms.
		driver.balance = 12.5;
		driver.bonus = 2.5;
		for (int i = 1; i <= 12; i++) {
			// Amounts run from 1.25 for id 1 to 12.25 for id 12, and id 12 is the newest.
			driver.payments.add(payment(i, i + 0.25));
		}
		driver.orders.add(order(1, "Main Square 1", "Station Road 7", 23.4));

		Activity balance = start(BalanceActivity.class);
		waitForText(balance, "15.0 USD\n15.0 $\n");

		// The first page holds the ten newest payments; the end of the list brings the rest.
		final ListView payments = lists(balance).get(0);
		waitForText(balance, "12.25 USD");
		assertEquals(11, payments.getCount());
		// Moving near the end of the first page makes the list ask for the next one.
		payments.setSelection(payments.getCount() - 2);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The twelve payments and the list's loading footer (so 11 for the first page).
				return payments.getCount() == 13;
			}
		});
		// The leading newline makes the match a line starting with "1.25 USD", since "11.25 USD"
		// also contains "1.25 USD".
		payments.setSelection(11);
		waitForText(balance, "\n1.25 USD");

		// A tap on a tab selects it in the TabHost; Robolectric's TabHost shadow keeps the tab views
		// out of the TabWidget, where the tap is caught, so the test selects it as the tap would.
		((TabHost) balance.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Selecting tab 1 also moves the pager to page 1, the orders.
		assertEquals(1, ((ViewPager) balance.findViewById(R.id.pager)).getCurrentItem());
		String text = waitForText(balance, "Main Square 1");
		assertTrue(text, text.contains("Station Road 7"));
		assertTrue(text, text.contains("23.40 USD"));
	}

	private static JsonObject payment(int id, double amount) {
		JsonObject payment = new JsonObject();
		payment.addProperty("id", id);
		// Each id sits (100 - id) days back: id 12 is 88 days ago and id 1 is 99, so higher ids
		// are newer.
		payment.addProperty("createdDate", System.currentTimeMillis() - (100 - id) * 86400000L);
		payment.addProperty("amount", amount);
		payment.add("currency", server.getStore().data().get("currency"));
		return payment;
	}

	static JsonObject order(int id, String from, String to, double price) {
		JsonObject rate = new JsonObject();
		rate.add("currency", server.getStore().data().get("currency"));
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("createdDate", System.currentTimeMillis() - (100 - id) * 86400000L);
		order.addProperty("distance", 4.2);
		order.addProperty("addressFrom", from);
		order.addProperty("addressTo", to);
		order.addProperty("time", 12);
		order.addProperty("totalPrice", price);
		order.add("orderRate", rate);
		return order;
	}

	private static List<PagingListView> lists(Activity activity) {
		// Runs pending main-thread work first, so the lists are in the tree before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		List<PagingListView> lists = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), lists);
		return lists;
	}

	/**
	 * Depth-first in child order; the walk stops at a PagingListView and does not look inside it.
	 */
	private static void collect(View view, List<PagingListView> lists) {
		if (view instanceof PagingListView) {
			lists.add((PagingListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}
}
