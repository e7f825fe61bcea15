/*
 * Logs a passenger in and opens my account, then checks the profile text and a photo change. It
 * also checks that log-out drops the session token on the server and returns to the app tour.
 * myAccount seeds the user field, and the assertions read it back after the server has changed it.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A11 and A17: my account (profile and a new photo) and log out, from the root screen's drawer. */
public class MyAccountTest extends AppTestCase {

	private Store.User user;

	@Test
	public void myAccountShowsTheProfileAndTakesANewPhoto() throws Exception {
		final Activity account = myAccount();
		assertTrue(screenText(account).contains("Ann Lee"));
		assertTrue(screenText(account).contains(user.email));
		// 4.6 is the rating set on the user in myAccount.
		assertTrue(screenText(account).contains("4.6"));
		// No photo exists before the change, so a later non-null URL proves that an upload
		// happened.
		assertNull(user.photoUrl);

		account.findViewById(R.id.user_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
		shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("picture", png("me.png").getPath()));
		// The picture shows at once, but the upload ends later, hence the wait below.
		assertNotNull(((ImageView) account.findViewById(R.id.user_photo)).getDrawable());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.photoUrl != null;
			}
		});
	}

	@Test
	public void logOutLeadsBackToTheTour() throws Exception {
		Activity account = myAccount();
		// The token kept in the app's preferences must map to this user before log-out and to no
		// user after it.
		String token = PrefUtils.loadToken(application());
		assertEquals(user, server.getStore().byToken(token));
		account.findViewById(R.id.action_logout).performClick();
		// Log-out must start the tour and finish the account screen.
		waitForStart(account, AppTourActivity.class);
		assertTrue(account.isFinishing());
		assertNull(server.getStore().byToken(token));
	}

	private Activity myAccount() throws Exception {
		String email = "acc" + System.nanoTime() + "@example.com";
		user = user(server, "PASSENGER", email, "secret8");
		user.rating = 4.6;
		// Qualified because this member named myAccount shadows the statically imported
		// AccountSteps.myAccount; an unqualified call would not reach the two-argument form.
		return AccountSteps.myAccount(email, "secret8").get();
	}
}
