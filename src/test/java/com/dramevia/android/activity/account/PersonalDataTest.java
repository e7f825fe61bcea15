/*
 * Opens personal data from a passenger's my account and checks name and phone edits, e-mail and
 * password changes, and the refusal of a wrong old password, reading results from the server-side
 * user. personalData creates a fresh user with a given phone and keeps the my-account controller
 * in the account field, so a test can pause and resume that screen. After an e-mail or password
 * change, nextStartLogsInByItself checks that a new start logs in without any typing.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.ChangeEmailActivity;
import com.dramevia.android.activity.ChangePasswordActivity;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.personal.PersonalDataActivity;
import com.dramevia.android.activity.dialog.TwoButtonDialogActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A12-A14: personal data, e-mail and password, from my account. */
public class PersonalDataTest extends AppTestCase {

	private Store.User user;
	/**
	 * Kept as a controller rather than an activity so its lifecycle can be driven.
	 */
	private ActivityController<PassengerAccountActivity> account;

	@Test
	public void editedNamesAreSavedAndShownInMyAccount() throws Exception {
		final Activity personal = personalData();
		shadowOf(personal).clickMenuItem(R.id.action_edit);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(personal, R.id.first_name, "Anna");
		type(personal, R.id.last_name, "Novak");
		personal.findViewById(R.id.action_save).performClick();
		finished(personal);
		assertEquals("Anna", user.firstName);
		assertEquals("Novak", user.lastName);

		// My account is paused and resumed before the check, so the new names must appear on
		// resume.
		account.pause().resume();
		assertTrue(screenText(account.get()).contains("Anna Novak"));
	}

	@Test
	public void aNewPhoneIsSavedAfterTheUserAgreesToConfirmItBySms() throws Exception {
		Activity personal = personalData();
		shadowOf(personal).clickMenuItem(R.id.action_edit);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Only the national part is typed; the stored +420 stays as the prefix, giving
		// +420601234599.
		type(personal, R.id.mobile, "601234599");
		personal.findViewById(R.id.action_save).performClick();
		// A phone change first asks in a two-button dialog started for result; its OK is handed
		// back to the personal data screen by returnResult.
		Activity question = nextForResult(personal);
		assertEquals(TwoButtonDialogActivity.class, question.getClass());
		assertTrue(screenText(question).contains(personal.getString(R.string.number_change)));
		question.findViewById(R.id.button_ok).performClick();
		returnResult(personal, question);
		finished(personal);
		assertEquals("+420601234599", user.phone);
		// The lowest status bit set means the new phone now awaits SMS confirmation.
		assertEquals(1, user.status & 1);
	}

	@Test
	public void namesAreSavedWhenTheStoredPhoneCannotBeRead() throws Exception {
		namesAreSavedKeepingThePhone("+999123");
	}

	@Test
	public void aNationalNumberKeepsItsLeadingZero() throws Exception {
		namesAreSavedKeepingThePhone("+390612345678");
	}

	/**
	 * The mobile field must be filled from the stored phone before editing, and the main looper is
	 * idled on each poll so queued UI work runs. Saving only a new first name must leave the phone
	 * exactly as stored; for example, +390612345678 keeps the 0 after 39.
	 */
	private void namesAreSavedKeepingThePhone(String phone) throws Exception {
		final Activity personal = personalData(phone);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return ((android.widget.TextView) personal.findViewById(R.id.mobile)).length() > 0;
			}
		});
		shadowOf(personal).clickMenuItem(R.id.action_edit);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(personal, R.id.first_name, "Anna");
		personal.findViewById(R.id.action_save).performClick();
		finished(personal);
		assertEquals("Anna", user.firstName);
		assertEquals(phone, user.phone);
	}

	@Test
	public void theEmailIsChangedWithThePassword() throws Exception {
		Activity personal = personalData();
		personal.findViewById(R.id.change_email).performClick();
		Activity change = next(personal);
		assertEquals(ChangeEmailActivity.class, change.getClass());
		type(change, R.id.new_email, "ann.new@example.com");
		type(change, R.id.pass, "secret8");
		change.findViewById(R.id.button_update).performClick();
		finished(change);
		assertEquals(change.getString(R.string.email_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("ann.new@example.com", user.email);
		// The new e-mail must be what the app keeps for the next automatic log-in.
		nextStartLogsInByItself();
	}

	@Test
	public void thePasswordIsChanged() throws Exception {
		Activity personal = personalData();
		personal.findViewById(R.id.change_password).performClick();
		Activity change = next(personal);
		assertEquals(ChangePasswordActivity.class, change.getClass());
		type(change, R.id.old_pass, "secret8");
		type(change, R.id.pass, "secret10");
		type(change, R.id.pass_confirm, "secret10");
		change.findViewById(R.id.action_save).performClick();
		finished(change);
		assertEquals(change.getString(R.string.pass_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("secret10", user.password);
		nextStartLogsInByItself();
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		Activity personal = personalData();
		personal.findViewById(R.id.change_password).performClick();
		Activity change = next(personal);
		type(change, R.id.old_pass, "wrong12");
		type(change, R.id.pass, "secret10");
		type(change, R.id.pass_confirm, "secret10");
		change.findViewById(R.id.action_save).performClick();
		// The screen finishes even when the change is refused; the toast tells which way it went.
		finished(change);
		assertEquals(change.getString(R.string.pass_not_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("secret8", user.password);
	}

	private Activity personalData() throws Exception {
		return personalData("+420601234567");
	}

	/**
	 * nanoTime keeps each e-mail unique. The phone is set before log-in so the screens can load
	 * it.
	 */
	private Activity personalData(String phone) throws Exception {
		String email = "pd" + System.nanoTime() + "@example.com";
		user = user(server, "PASSENGER", email, "secret8");
		user.phone = phone;
		account = myAccount(email, "secret8");
		account.get().findViewById(R.id.mydata_container).performClick();
		Activity personal = next(account.get());
		assertEquals(PersonalDataActivity.class, personal.getClass());
		return personal;
	}

	/** The next start logs in with the e-mail and password the app keeps. */
	private static void nextStartLogsInByItself() throws Exception {
		// A launcher start must lead to the log-in screen, which then must start the passenger
		// root screen on its own.
		Activity login = Robolectric.buildActivity(LoginActivity.class, started(launcher(), LoginActivity.class)).setup()
				.get();
		started(login, PassengerRootActivity.class);
	}

	private static void finished(final Activity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}
}
