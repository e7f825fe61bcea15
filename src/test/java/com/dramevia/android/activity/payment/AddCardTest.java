/*
 * Checks the add-card form: a valid number and expiry typed into it end up as a card in the user's
 * store, and a bad check digit or a card already saved brings up a one-button refusal dialog. The
 * form is opened through the saved-cards list's add-card menu item. fill types key by key through
 * SignedInTestCase.type, so the form's own formatting of the number and expiry runs as it would
 * for a user.
 */
package com.dramevia.android.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dramevia.android.activity.dialog.OneButtonDialogActivity;
import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.payment.card.adder.AddCardActivity;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddCardTest extends SignedInTestCase {

	@Test
	public void theCardTypedIsTheCardSaved() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		Activity form = addCardForm();

		fill(form, "5555555555554444", "123", "1230");
		// The form groups the 16 digits in fours and puts a slash into the expiry, so "1230" reads
		// "12/30".
		assertEquals("5555 5555 5555 4444", text(form, R.id.card_number));
		assertEquals("12/30", text(form, R.id.expire_date));
		form.findViewById(R.id.add_card).performClick();
		waitUntilFinished(form);

		assertEquals(1, ann.cards.size());
		JsonObject card = ann.cards.get(0);
		// The store keeps only the last four digits, the detected brand, and the two-digit year
		// widened to "2030".
		assertEquals("4444", card.get("number").getAsString());
		assertEquals("mastercard", card.get("brand").getAsString());
		assertEquals("12", card.get("expirationMonth").getAsString());
		assertEquals("2030", card.get("expirationYear").getAsString());
	}

	@Test
	public void aCardRunningOutThisMonthIsSaved() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		Activity form = addCardForm();

		// The expiry is today's month and year as MMyy, so a card expiring this month must still
		// be accepted.
		fill(form, "5555555555554444", "123", new SimpleDateFormat("MMyy", Locale.US).format(new Date()));
		form.findViewById(R.id.add_card).performClick();
		waitUntilFinished(form);

		assertEquals(1, ann.cards.size());
	}

	@Test
	public void aNumberFailingTheCheckDigitIsRefused() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		Activity form = addCardForm();

		// Only the final digit differs from the well-known valid test number 4111111111111111, so
		// the check digit no longer matches.
		fill(form, "4111111111111112", "123", "1230");
		form.findViewById(R.id.add_card).performClick();
		Intent alert = waitForStart(form, OneButtonDialogActivity.class);
		assertEquals(form.getString(R.string.card_number_not_valid), alert.getStringExtra("message"));
		assertTrue(ann.cards.isEmpty());
	}

	@Test
	public void aCardSavedAlreadyIsRefused() throws Exception {
		Store.User ann = signedIn("PASSENGER");
		// This is the same card as the one typed below, so the form has to spot it as already
		// saved.
		card(ann, "4444", "12", "2030", "mastercard");
		Activity list = start(CardListActivity.class);
		// The list has to show the saved card before the form opens, so the form starts from a
		// list that already holds it.
		waitForText(list, "**** **** **** 4444");
		Activity form = addCardForm(list);

		fill(form, "5555555555554444", "123", "1230");
		form.findViewById(R.id.add_card).performClick();
		Intent alert = waitForStart(form, OneButtonDialogActivity.class);
		assertEquals(form.getString(R.string.this_card_already_saved), alert.getStringExtra("message"));
		assertEquals(1, ann.cards.size());
	}

	/** The saved cards' "add card" menu item opens the form. */
	private static Activity addCardForm() throws Exception {
		Activity list = start(CardListActivity.class);
		waitForText(list, "You have no saved cards yet");
		return addCardForm(list);
	}

	private static Activity addCardForm(Activity list) throws Exception {
		tap(list, list.getString(R.string.add_card));
		Activity form = next(list);
		assertTrue(form instanceof AddCardActivity);
		return form;
	}

	private static void fill(Activity form, String number, String cvv, String expiry) {
		type((EditText) form.findViewById(R.id.card_number), number);
		type((EditText) form.findViewById(R.id.cvv), cvv);
		type((EditText) form.findViewById(R.id.expire_date), expiry);
	}

	/**
	 * Reads the field's current, possibly reformatted, text.
	 */
	private static String text(Activity form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}
}
