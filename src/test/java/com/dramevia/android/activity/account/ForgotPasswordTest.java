/*
 * Opens the forgot-password screen from the log-in screen and checks two cases: a reset that
 * replaces the stored password, and an input that fails the e-mail check. Both tests reach the
 * screen from the launcher through forgotScreen.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.ForgotPasswordActivity;
import com.dramevia.android.activity.dialog.OneButtonDialogActivity;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A10: forgot password, from the log-in screen. */
public class ForgotPasswordTest extends AppTestCase {

	@Test
	public void aNewPasswordIsSentAndTheScreenCloses() throws Exception {
		// The old password is kept so the test can show that the reset replaced it.
		Store.User user = user(server, "PASSENGER", "lea@example.com", "secret6");
		final Activity forgot = forgotScreen();
		type(forgot, R.id.email, "lea@example.com");
		forgot.findViewById(R.id.confirm).performClick();
		// The screen finishing marks the end of the request; only then are the toast and the new
		// password checked.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return forgot.isFinishing();
			}
		});
		assertEquals(forgot.getString(R.string.instraction_send), ShadowToast.getTextOfLatestToast());
		assertNotEquals("secret6", user.password);
	}

	@Test
	public void anEmailThatIsNotAnAddressIsRefused() throws Exception {
		Activity forgot = forgotScreen();
		// Has no @ sign, so the address check refuses it and a one-button dialog carries the
		// message.
		type(forgot, R.id.email, "lea.example.com");
		forgot.findViewById(R.id.confirm).performClick();
		assertEquals(forgot.getString(R.string.enter_valid_email),
				waitForStart(forgot, OneButtonDialogActivity.class).getStringExtra("message").trim());
	}

	/**
	 * Goes from the launcher to the log-in screen, follows the forgot link, and checks that the
	 * right screen opened.
	 */
	private static Activity forgotScreen() {
		Activity login = next(launcher());
		login.findViewById(R.id.forgot_pass).performClick();
		Activity forgot = next(login);
		assertEquals(ForgotPasswordActivity.class, forgot.getClass());
		return forgot;
	}
}
