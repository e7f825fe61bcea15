/*
 * Drives a passenger from log-in through SMS phone confirmation to the payment card screen, then
 * checks what reaches the server's store when a card is typed, scanned or refused. Each test gets
 * a fresh user from cardScreen, which keeps it in the user field so later assertions can read the
 * server-side changes from it. Robolectric records started activities instead of running them, so
 * each step builds the next screen by hand from the intent it captured. Once a card is accepted, a
 * promo-code dialog appears, and promoDialog finds it by polling the fragment manager.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.passenger.AddPaymentCardPassengerActivity;
import com.dramevia.android.activity.dialog.OneButtonDialogActivity;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8: the sign-up card screen after the SMS confirmation: a typed card, a scanned one, the referral code. */
public class AddCardTest extends AppTestCase {

	/**
	 * Set by cardScreen on every test; the assertions read the server's changes, such as cards and
	 * promo codes, straight from it.
	 */
	private Store.User user;

	@Test
	public void aTypedCardIsAddedAndTheReferralCodeOfAFriendIsTaken() throws Exception {
		// A second user whose referral code is typed into the promo dialog; its bonus must rise
		// above zero once the code is taken.
		Store.User friend = user(server, "PASSENGER", "friend@example.com", "secret9");
		final FragmentActivity cards = cardScreen();
		// 4111111111111111 passes the Luhn check; the refused number in the last test differs from
		// it only in the final digit.
		type(cards, R.id.card_number, "4111111111111111");
		type(cards, R.id.cvv, "123");
		type(cards, R.id.expire_date, "12/30");
		cards.findViewById(R.id.add_card).performClick();
		final DialogFragment promo = promoDialog(cards);
		// Only the last four digits, 1111, are kept as the stored card number.
		assertEquals(1, user.cards.size());
		assertEquals("1111", user.cards.get(0).get("number").getAsString());

		// The dialog's views live in its own window, not in the activity, so they are looked up
		// through the Dialog.
		typeIn(promo.getDialog(), R.id.promo_code, friend.referralCode);
		promo.getDialog().findViewById(R.id.ok).performClick();
		// The card screen finishing is taken as the sign that the referral request has ended, and
		// only then are the promo code and bonus checked.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cards.isFinishing();
			}
		});
		assertEquals("REFERRED", user.promoCodes.get(0).getAsJsonObject("config").get("type").getAsString());
		assertTrue(friend.bonus > 0);
	}

	@Test
	public void aScannedCardFillsTheNumberAndIsAdded() throws Exception {
		FragmentActivity cards = cardScreen();
		cards.findViewById(R.id.scan).performClick();
		// The scan tap must start the card.io scanner for result; its intent is captured so a scan
		// result can be injected with receiveResult.
		Intent scanner = shadowOf(cards).getNextStartedActivityForResult().intent;
		assertEquals(CardIOActivity.class.getName(), scanner.getComponent().getClassName());

		Intent scanned = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
				new CreditCard("5555555555554444", 11, 2031, null, null, null));
		shadowOf(cards).receiveResult(scanner, CardIOActivity.RESULT_CARD_INFO, scanned);
		// The field may show the number grouped with spaces, so spaces are stripped before
		// comparing.
		assertEquals("5555555555554444", text(cards, R.id.card_number).replace(" ", ""));

		type(cards, R.id.cvv, "456");
		type(cards, R.id.expire_date, "11/31");
		cards.findViewById(R.id.add_card).performClick();
		// The dialog showing up is the sign that the card was accepted; the stored number then
		// holds its last four digits, 4444.
		promoDialog(cards);
		assertEquals("4444", user.cards.get(0).get("number").getAsString());
	}

	@Test
	public void aCardNumberThatFailsTheCheckDigitIsRefused() throws Exception {
		FragmentActivity cards = cardScreen();
		// Raising the last digit from 1 to 2 leaves the Luhn sum one past a multiple of ten, so
		// the check fails; the 16 passed to the message equals this number's digit count.
		type(cards, R.id.card_number, "4111111111111112");
		cards.findViewById(R.id.add_card).performClick();
		assertEquals(cards.getString(R.string.card_number_not_valid, 16),
				waitForStart(cards, OneButtonDialogActivity.class).getStringExtra("message"));
		// A refused number must not add any card on the server.
		assertEquals(0, user.cards.size());
	}

	/** The card screen a passenger reaches by confirming the phone after the first sign-up step. */
	private FragmentActivity cardScreen() throws Exception {
		// nanoTime makes the e-mail unique, so each call creates a new user instead of a
		// duplicate.
		String email = "kim" + System.nanoTime() + "@example.com";
		user = user(server, "PASSENGER", email, "secret4");
		user.companyId = "CITYCAB";
		// Status 1 sets the lowest bit, which marks a phone still awaiting confirmation, so log-in
		// leads to the confirmation screen.
		user.status = 1;
		CurrentRegistrationStageCache.getInstance(application()).save(1);
		Activity login = next(launcher());
		logIn(login, email, "secret4");
		final Activity confirmation = Robolectric.buildActivity(PhoneConfirmationActivity.class,
				waitForStart(login, PhoneConfirmationActivity.class)).setup().get();
		// Waits for the confirmation screen to be ready, shown by an enabled confirm button,
		// before a code is asked for.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return confirmation.findViewById(R.id.confirm).isEnabled();
			}
		});
		confirmation.findViewById(R.id.send_again).performClick();
		// The server records the code it sends; typing that exact value below is what makes the
		// confirmation succeed.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.smsCode != null;
			}
		});
		type(confirmation, R.id.code, user.smsCode);
		confirmation.findViewById(R.id.confirm).performClick();
		return Robolectric.buildActivity(AddPaymentCardPassengerActivity.class,
				waitForStart(confirmation, AddPaymentCardPassengerActivity.class)).setup().get();
	}

	/**
	 * Polls the card screen's fragments until a DialogFragment with a live Dialog exists, and
	 * returns it; if several qualify, the last one in the list wins.
	 */
	private static DialogFragment promoDialog(final FragmentActivity cards) throws Exception {
		// A one-slot array lets the anonymous Callable hand back a result, since it can only
		// capture effectively final locals.
		final DialogFragment[] shown = new DialogFragment[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				java.util.List<Fragment> fragments = cards.getSupportFragmentManager().getFragments();
				// A null fragment list is treated as empty, so that poll just returns false.
				for (Fragment fragment : fragments != null ? fragments : java.util.Collections.<Fragment>emptyList()) {
					if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
						shown[0] = (DialogFragment) fragment;
					}
				}
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	/**
	 * Sets the text directly on the view, without key events.
	 */
	private static void typeIn(android.app.Dialog dialog, int id, String text) {
		((android.widget.TextView) dialog.findViewById(id)).setText(text);
	}
}
