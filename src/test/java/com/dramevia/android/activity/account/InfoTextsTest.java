/*
 * Walks from the start resolver through the app tour and role chooser to a sign-up screen, opens
 * an information page, and checks that its web view shows exactly the text held in the server
 * store's data. The two texts checked are the passenger agreement and the first reason for
 * drivers.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.webkit.WebView;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.signup.info.AgreementActivity;
import com.dramevia.android.activity.account.signup.info.ReasonsActivity;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A9: the agreement (passenger sign-up) and the reasons to join (driver sign-up) come from the server. */
public class InfoTextsTest extends AppTestCase {

	@Test
	public void theAgreementOpensFromThePassengerSignUp() throws Exception {
		Activity signUp = signUp(R.id.button_client);
		signUp.findViewById(R.id.agreement_container).performClick();
		Activity agreement = next(signUp);
		assertEquals(AgreementActivity.class, agreement.getClass());
		// The expected text is read from the store, so the test holds for whatever agreement the
		// server is seeded with.
		assertEquals(server.getStore().data().get("agreement").getAsString(), shown(agreement));
	}

	@Test
	public void theReasonsToDriveOpenFromTheDriverSignUp() throws Exception {
		Activity signUp = signUp(R.id.button_driver);
		signUp.findViewById(R.id.learn_more).performClick();
		Activity reasons = next(signUp);
		assertEquals(ReasonsActivity.class, reasons.getClass());
		// Only the first entry of the driver reasons array is compared.
		assertEquals(server.getStore().data().getAsJsonObject("reasons").getAsJsonArray("driver").get(0).getAsString(),
				shown(reasons));
	}

	/**
	 * role is the chooser button id. The chooser is started for result, so its result goes back to
	 * the tour before the sign-up screen opens.
	 */
	private static Activity signUp(int role) {
		Activity tour = next(start(StartResolverActivity.class));
		tour.findViewById(R.id.signup).performClick();
		Activity chooser = nextForResult(tour);
		chooser.findViewById(role).performClick();
		returnResult(tour, chooser);
		return next(tour);
	}

	private static String shown(Activity screen) throws Exception {
		final ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.tv_legal));
		// The page text arrives later, so the wait ends at the first loadDataWithBaseURL call,
		// whose data is the shown text.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getLastLoadDataWithBaseURL() != null;
			}
		});
		return page.getLastLoadDataWithBaseURL().data;
	}
}
