/*
 * Checks that the extras a passenger sets before ordering reach the server with the order: a note
 * to the driver, a promo code that the server accepts after rejecting another one, and a saved
 * card chosen from the card list. Each extra is set through its own dialog or screen, and each
 * step waits for the root screen to show the result. At the end, the test reads the order's JSON
 * and card token from the store.
 */
package com.dramevia.android.activity.trip.passenger;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;

public class OrderOptionsTest extends PassengerTestCase {

	@Test
	public void theNoteAnAcceptedPromoCodeAndTheChosenCardGoWithTheOrder() throws Exception {
		// A nearby car is needed for the info window to offer the order options and to start the
		// order.
		final Store.User driver = driverAt(LAT + 0.01, LNG, "STANDARD");
		final PassengerRootActivity root = logIn();
		JsonObject card = new JsonObject();
		card.addProperty("token", "tok1111");
		card.addProperty("number", "1111");
		card.addProperty("brand", "VISA");
		card.addProperty("expirationMonth", "12");
		card.addProperty("expirationYear", "2030");
		// The card is added to the store while holding the store's lock, so the card list will
		// load it from the server.
		synchronized (server.getStore()) {
			passenger.cards.add(card);
		}
		waitForText(root, "3\nmin");
		root.findViewById(R.id.passenger_marker_info_window).performClick();

		root.findViewById(R.id.send_message_to_driver).performClick();
		// An empty text matches any shown dialog, so this only waits for the note dialog to
		// appear.
		waitUntil(dialogShows(""));
		EditText note = (EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message_to_driver);
		note.setText("Blue gate");
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		// A rejected code shows an error dialog, and the payment label keeps its default
		// promo-codes text.
		promoCode(root, "NOPE");
		waitUntil(dialogShows(root.getString(R.string.promo_code_error)));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(root.getString(R.string.promo_codes), ((TextView) root.findViewById(R.id.payment_promocodes)).getText().toString());
		// An accepted code replaces that label with the code itself.
		promoCode(root, "WELCOME");
		waitForText(root, "WELCOME");

		root.findViewById(R.id.payment_cards).performClick();
		Activity cards = nextForResult(root);
		final ListView list = (ListView) cards.findViewById(R.id.card_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getChildCount() > 0;
			}
		});
		// The first row is the only saved card. Its last digits appearing on the root screen show
		// that the result was handed back.
		list.performItemClick(list.getChildAt(0), 0, 0);
		returnResult(root, cards);
		waitForText(root, "1111");

		root.findViewById(R.id.start_order).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return passenger.order != null;
			}
		});
		// The order must carry the note, the accepted code and the chosen card's token.
		assertEquals("Blue gate", passenger.order.json.get("comment").getAsString());
		assertEquals("WELCOME", passenger.order.json.get("promoCode").getAsString());
		assertEquals("tok1111", passenger.order.cardToken);
	}

	/**
	 * Opens the promo-code dialog, enters the code and confirms it, leaving any outcome for the
	 * caller to check.
	 */
	private static void promoCode(Activity root, String code) throws Exception {
		root.findViewById(R.id.payment_promocodes).performClick();
		waitUntil(dialogShows(""));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.promo_code)).setText(code);
		dialog.findViewById(R.id.ok).performClick();
	}

	/**
	 * Gives a condition for waitUntil that holds while the latest dialog is showing and its texts
	 * contain the given text.
	 */
	private static Callable<Boolean> dialogShows(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialogText().contains(text);
			}
		};
	}
}
