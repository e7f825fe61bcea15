/*
 * Checks how the app starts. The first start shows the tour, and choosing the passenger role leads
 * to the log-in screen. An e-mail log-in refuses a wrong password with a dialog and accepts the
 * right one. A later start with saved credentials goes on to the root screen by itself. passenger
 * seeds a store user to log in as, and saveFirstStart(false) makes the start resolver open the
 * log-in screen instead of the tour.
 */
package com.dramevia.android.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.dialog.TwoButtonDialogActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartShowsTheTourAndLeadsThroughTheRoleToTheLogInScreen() {
		// With nothing saved yet, the start resolver opens the tour.
		Activity tour = next(start(StartResolverActivity.class));
		assertTrue(tour instanceof AppTourActivity);
		assertTrue(screenText(tour).contains("Log in"));

		tour.findViewById(R.id.login).performClick();
		Activity chooser = nextForResult(tour);
		chooser.findViewById(R.id.button_client).performClick();
		// The chooser's answer must be handed back to the tour before the tour starts the log-in
		// screen.
		returnResult(tour, chooser);

		Activity login = next(tour);
		assertTrue(login instanceof LoginActivity);
		// Tapping the client button sets the app's current flow to passenger.
		assertEquals(Flow.PASSENGER, ((DrameViaApplication) login.getApplication()).getCurrentFlow());
		// The tour finishes itself once it has opened the log-in screen.
		assertTrue(tour.isFinishing());
	}

	@Test
	public void logInWithEmailRefusesAWrongPasswordAndOpensTheRootScreenWithTheRightOne() throws Exception {
		passenger("ann@example.com", "secret1");
		PrefUtils.saveFirstStart(application(), false);
		final Activity login = next(start(StartResolverActivity.class));

		type(login, "ann@example.com", "wrong");
		login.findViewById(R.id.login).performClick();
		Intent alert = waitForStart(login, TwoButtonDialogActivity.class);
		// A wrong password brings up a two-button dialog carrying the log-in failure text as its
		// MESSAGE extra.
		assertEquals(login.getString(R.string.login_failed), alert.getStringExtra(TwoButtonDialogActivity.MESSAGE));

		// The same log-in screen is reused: the right password replaces the wrong one before the
		// second tap.
		type(login, "ann@example.com", "secret1");
		login.findViewById(R.id.login).performClick();
		waitForStart(login, PassengerRootActivity.class);
	}

	@Test
	public void aLaterStartLogsInByItself() throws Exception {
		passenger("bob@example.com", "secret2");
		PrefUtils.saveFirstStart(application(), false);
		PrefUtils.saveEmail(application(), "bob@example.com");
		PrefUtils.saveUserPassword(application(), "secret2");
		// Saved email, password, the logged-in flag and a GCM registration id together make the
		// log-in screen go on to the root screen with no tap.
		PrefUtils.setAlreadyLoggedIn(application(), true);
		PrefUtils.saveGCMRegId(application(), "device-1");

		Activity login = next(start(StartResolverActivity.class));
		waitForStart(login, PassengerRootActivity.class);
	}

	private static Store.User passenger(String email, String password) {
		Store.User user = server.getStore().newUser("PASSENGER");
		user.email = email;
		user.password = password;
		user.firstName = "Ann";
		user.lastName = "Lee";
		user.phone = "+420600000001";
		user.cityId = 1;
		return user;
	}

	/**
	 * Replaces the whole text of both fields at once, unlike a keystroke-by-keystroke typer.
	 */
	private static void type(Activity login, String email, String password) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
	}
}
