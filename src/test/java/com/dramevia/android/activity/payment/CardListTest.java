/*
 * Checks the saved-cards screen: how cards and the default one are shown, choosing a card or cash
 * for a trip, editing a card's expiry, making another card the default, and removing a card only
 * after confirmation. Cards are seeded through SignedInTestCase.card, which marks the first card
 * of a user as default. detailOf opens a card's detail screen from the list. forTrip builds the
 * list directly in payment-choice mode, so the chosen payment is read back from the activity's
 * result through the Robolectric shadow.
 */
package com.dramevia.android.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.payment.card.detail.ChangeCardInfoActivity;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardListTest extends SignedInTestCase {

	@Test
	public void savedCardsShowTheirMaskExpiryAndTheDefaultOne() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		// Seeded first, this card becomes the default one.
		card(ann, "1111", "07", "2030", "visa");
		card(ann, "4444", "11", "2031", "mastercard");

		final Activity list = start(CardListActivity.class);
		String text = waitForText(list, "**** **** **** 4444");
		assertTrue(text, text.contains("**** **** **** 1111\n07/2030\nDefault\n"));
		assertTrue(text, text.contains("**** **** **** 4444\n11/2031\n"));
		// Counts the "Default" labels: one label splits the text into two pieces, giving 1.
		assertEquals(1, text.split("Default").length - 1);
	}

	@Test
	public void withNoCardsTheListSaysSo() throws Exception {
		signedIn("PASSENGER");
		waitForText(start(CardListActivity.class), "You have no saved cards yet");
	}

	@Test
	public void aTripIsPaidWithTheChosenCardOrInCash() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		card(ann, "1111", "07", "2030", "visa");
		card(ann, "4444", "11", "2031", "mastercard");

		Activity picker = forTrip();
		waitForText(picker, "Pay in cash");
		waitForText(picker, "**** **** **** 4444");
		ListView cards = (ListView) picker.findViewById(R.id.card_list);
		// Item 1 is expected to be the mastercard, whose token is "tok4444"; the click alone ends
		// the picker with RESULT_OK.
		shadowOf(cards).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		CreditCardModel chosen = shadowOf(picker).getResultIntent().getParcelableExtra("selected_payment");
		assertEquals("tok4444", chosen.getToken());

		Activity cash = forTrip();
		// Paying in cash also ends with RESULT_OK, but the "selected_payment" model carries no
		// token.
		cash.findViewById(R.id.cash).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
		chosen = shadowOf(cash).getResultIntent().getParcelableExtra("selected_payment");
		assertEquals(null, chosen.getToken());
	}

	@Test
	public void aCardGetsANewExpiryDate() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		JsonObject card = card(ann, "1111", "07", "2030", "visa");

		Activity detail = detailOf(0);
		assertTrue(screenText(detail).contains("**** **** **** 1111\n07/2030\n"));
		tap(detail, "Edit");
		// The field shows the two-digit year at its end, so two backspaces remove "30" and "32" is
		// typed in: the month stays "07" and the year becomes "2032".
		type((EditText) detail.findViewById(R.id.expire_date), "\b\b32");
		tap(detail, "Save");
		waitUntilFinished(detail);
		assertEquals("07", card.get("expirationMonth").getAsString());
		assertEquals("2032", card.get("expirationYear").getAsString());
	}

	@Test
	public void anotherCardIsMadeTheDefault() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		final JsonObject first = card(ann, "1111", "07", "2030", "visa");
		final JsonObject second = card(ann, "4444", "11", "2031", "mastercard");

		final Activity detail = detailOf(1);
		assertTrue(screenText(detail).contains("Use as default card"));
		// Turning the switch on for the second card sends the change; the wait lasts until the
		// offer to make it the default is gone.
		detail.findViewById(R.id.switcher_indicator).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !screenText(detail).contains("Use as default card");
			}
		});
		assertTrue(second.get("defaultSelected").getAsBoolean());
		// Making one card the default clears the flag on the other.
		assertFalse(first.get("defaultSelected").getAsBoolean());
	}

	@Test
	public void aCardIsRemovedOnlyAfterTheUserConfirms() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		card(ann, "1111", "07", "2030", "visa");

		Activity detail = detailOf(0);
		detail.findViewById(R.id.button_remove).performClick();
		Activity question = nextForResult(detail);
		assertTrue(screenText(question).contains("Remove this card?"));
		// Cancelling is handed back as the question's result: the detail screen stays open and the
		// card stays in the store.
		question.findViewById(R.id.button_cancel).performClick();
		returnResult(detail, question);
		assertFalse(detail.isFinishing());
		assertEquals(1, ann.cards.size());

		detail.findViewById(R.id.button_remove).performClick();
		question = nextForResult(detail);
		// Confirming removes the card and closes the detail screen.
		question.findViewById(R.id.button_ok).performClick();
		returnResult(detail, question);
		waitUntilFinished(detail);
		assertTrue(ann.cards.isEmpty());
	}

	/** Opens the saved cards and taps the card at the position. */
	private static Activity detailOf(int position) throws Exception {
		Activity list = start(CardListActivity.class);
		// Any masked number will do; this only waits for the list to be filled before a row is
		// clicked.
		waitForText(list, "**** **** ****");
		shadowOf((ListView) list.findViewById(R.id.card_list)).performItemClick(position);
		Activity detail = next(list);
		assertTrue(detail instanceof ChangeCardInfoActivity);
		return detail;
	}

	/** The card list as the ordering screen's payment button starts it: request code 7, which BaseActivity copies into the intent. */
	private static Activity forTrip() {
		Intent intent = new Intent(application(), CardListActivity.class);
		intent.putExtra(CardListActivity.REQUEST_CODE, CardListActivity.SELECT_PAYMENT);
		// Built directly rather than started by another screen, so setResult's code and intent
		// stay on the shadow for the test to read.
		return Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
	}
}
