/*
 * Logs in a passenger whose phone awaits confirmation and tests resending the SMS code, refusing a
 * wrong code and accepting the right one. It also checks how a national number with a leading zero
 * is shown. The lowest bit of status marks the pending confirmation: the confirmation helper sets
 * it before log-in, and an accepted code clears it.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A7: the phone is confirmed by the SMS code; a wrong code is refused and a new one can be sent. */
public class PhoneConfirmationTest extends AppTestCase {

	@Test
	public void aWrongCodeIsRefusedTheCodeIsSentAgainAndTheRightOneConfirmsThePhone() throws Exception {
		final Store.User user = user(server, "PASSENGER", "pia@example.com", "secret3");
		Activity login = next(launcher());
		Activity confirmation = confirmation(login, user);
		assertEquals("601234567", text(confirmation, R.id.mobile));

		// The send count is read before the tap so the wait can detect exactly one more SMS.
		final int sent = user.smsSent;
		confirmation.findViewById(R.id.send_again).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.smsSent == sent + 1;
			}
		});
		// The code sent last is the one that must confirm the phone below.
		String code = user.smsCode;

		// Of 0000 and 1111, whichever differs from the real code is typed, so the typed code is
		// always wrong.
		type(confirmation, R.id.code, code.equals("0000") ? "1111" : "0000");
		confirmation.findViewById(R.id.confirm).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for any toast; the next line checks that it is the refusal message.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(confirmation.getString(R.string.code_reg), ShadowToast.getTextOfLatestToast());
		// A wrong code must leave the phone unconfirmed.
		assertEquals(1, user.status & 1);

		type(confirmation, R.id.code, code);
		confirmation.findViewById(R.id.confirm).performClick();
		waitForStart(login, PassengerRootActivity.class);
		assertEquals(0, user.status & 1);
		assertTrue(confirmation.isFinishing());
	}

	@Test
	public void aNationalNumberKeepsItsLeadingZero() throws Exception {
		Store.User user = user(server, "PASSENGER", "gia@example.com", "secret3");
		user.phone = "+390612345678";
		// +39 followed by 0612345678: the field shows the national part with its leading 0.
		assertEquals("0612345678", text(confirmation(next(launcher()), user), R.id.mobile));
	}

	/** Logs in as a user whose phone awaits confirmation, and waits for the screen to show the phone. */
	private static Activity confirmation(Activity login, Store.User user) throws Exception {
		// Set before log-in so that log-in leads to the confirmation screen.
		user.status = 1;
		logIn(login, user.email, user.password);
		final Activity confirmation = Robolectric.buildActivity(PhoneConfirmationActivity.class,
				waitForStart(login, PhoneConfirmationActivity.class)).setup().get();
		// An enabled resend button is taken as the screen being ready.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return confirmation.findViewById(R.id.send_again).isEnabled();
			}
		});
		return confirmation;
	}
}
