/*
 * Checks social log-in: a store user whose provider and provider user id match LocalAccount.id()
 * reaches the passenger root screen through each of the four network buttons. A Facebook account
 * the store does not know opens the passenger sign-up prefilled from LocalAccount. Two further
 * tests build screens or callbacks directly: the driver sign-up's second step given a social
 * model, and the Facebook profile callback given a bare answer. loginScreen skips the tour by
 * marking the first start as done, so the start resolver leads straight to the log-in screen.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.login.SocialNet;
import com.dramevia.android.activity.account.login.callback.LoginFromSocialCallback;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity2;
import com.dramevia.android.activity.account.signup.passenger.SignUpPassengerActivity;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.facebook.callback.FacebookExtendProfileCallback;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;
import standin.LocalAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A4: log in with a social network; an account the server does not know opens a prefilled sign-up. */
public class SocialLogInTest extends AppTestCase {

	@Test
	public void logInWithFacebook() throws Exception {
		logIn(R.id.login_with_facebook, "FACEBOOK");
	}

	@Test
	public void logInWithVk() throws Exception {
		logIn(R.id.login_with_vk, "VKONTAKTE");
	}

	@Test
	public void logInWithTwitter() throws Exception {
		logIn(R.id.login_with_twitter, "TWITTER");
	}

	@Test
	public void logInWithGooglePlus() throws Exception {
		logIn(R.id.login_with_gplus, "GOOGLE");
	}

	@Test
	public void anUnknownSocialAccountOpensThePrefilledPassengerSignUp() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.login_with_facebook).performClick();
		// No user in the store carries this provider id, so the tap is expected to start the
		// sign-up screen instead of the root screen.
		Intent signUp = waitForStart(login, SignUpPassengerActivity.class);

		Activity screen = Robolectric.buildActivity(SignUpPassengerActivity.class, signUp).setup().get();
		assertEquals(LocalAccount.firstName(), text(screen, R.id.first_name));
		assertEquals(LocalAccount.email(), text(screen, R.id.email));
		// The sign-up password must not simply be the network's user id.
		assertNotEquals(LocalAccount.id(), text(screen, R.id.password));
	}

	@Test
	public void aSocialDriverSignUpGetsAPasswordOtherThanTheNetworksUserId() {
		SocialNetModel model = new SocialNetModel();
		model.setUserId(LocalAccount.id());
		model.setProvider(SocialNet.FACEBOOK);
		// The social model rides in the intent under LoginFromSocialCallback.SOCIAL_NET_MODEL, the
		// way the log-in callback would hand it over.
		Activity second = Robolectric.buildActivity(SignUpDriverActivity2.class, new Intent(application(),
				SignUpDriverActivity2.class).putExtra(LoginFromSocialCallback.SOCIAL_NET_MODEL, model)).setup().get();
		assertNotEquals(LocalAccount.id(), text(second, R.id.password));
		// Both password fields get the same generated value, so the confirmation already matches.
		assertEquals(text(second, R.id.password), text(second, R.id.pass_double));
	}

	@Test
	public void aFacebookAnswerWithoutNamesStillGivesTheUserId() throws Exception {
		// A one-slot array lets the anonymous listener hand the model back, since a local captured
		// by an inner class must stay final.
		final SocialNetModel[] connected = new SocialNetModel[1];
		new FacebookExtendProfileCallback(new SocialConnectedInterface() {
			@Override
			public void onSocialNetConnected(SocialNetModel model) {
				connected[0] = model;
			}
		}, new SocialNetModel()).onCompleted(new JSONObject("{\"id\":\"42\",\"name\":\"Sam Lee\"}"), null);
		// The answer has only "id" and a full "name", and no separate name fields, yet the user id
		// "42" must still reach the listener.
		assertEquals("42", connected[0].getUserId());
	}

	private void logIn(int button, String provider) throws Exception {
		Store.User user = server.getStore().newUser("PASSENGER");
		user.email = provider.toLowerCase() + "@example.com";
		user.password = "x";
		user.firstName = "Sam";
		user.phone = "+420600000002";
		user.provider = provider;
		user.providerUserId = LocalAccount.id();

		Activity login = loginScreen();
		login.findViewById(button).performClick();
		waitForStart(login, PassengerRootActivity.class);
		server.getStore().delete(user);
	}

	private static Activity loginScreen() {
		// With the first start marked as done, the start resolver leads to the log-in screen
		// rather than the tour.
		PrefUtils.saveFirstStart(application(), false);
		return next(start(StartResolverActivity.class));
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
