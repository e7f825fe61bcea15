/*
 * Walks a new passenger from the start screen through the tour and the role chooser to the sign-up
 * form, fills it in, and checks both the user the server's store then holds and the screens the
 * app starts next. signUpScreen chains the screens: each next(...) builds the activity that the
 * previous one started. nextForResult and returnResult hand the chooser's answer back to the tour
 * before the tour moves on. The local next(from, type) waits until `from` starts an activity of
 * `type`, then builds and sets up that activity from the started intent so the test can keep
 * driving it.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.Spinner;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.account.signup.passenger.SignUpPassengerActivity;
import com.dramevia.android.activity.dialog.OneButtonDialogActivity;
import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A5: passenger sign-up from the tour. */
public class SignUpPassengerTest extends AppTestCase {

	@Test
	public void aPassengerSignsUpAndIsAskedForTheSmsCode() throws Exception {
		location();
		final Activity signUp = signUpScreen();
		type(signUp, R.id.first_name, "Eva");
		type(signUp, R.id.email, "eva@example.com");
		type(signUp, R.id.password, "secret7");
		// The chosen code and the typed number are expected to be joined into one phone: "+420"
		// and "601234568" give the "+420601234568" asserted below.
		select((Spinner) signUp.findViewById(R.id.country_codes), "+420");
		type(signUp, R.id.mobile, "601234568");
		type(signUp, R.id.company_id, "CITYCAB");
		// Waits until the company id square shows the green colour, so the sign-up click comes
		// after the company id has been checked; the null test covers a square with no background
		// set yet.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ColorDrawable square = (ColorDrawable) signUp.findViewById(R.id.company_id_background).getBackground();
				return square != null && square.getColor() == signUp.getResources().getColor(R.color.green_square);
			}
		});

		signUp.findViewById(R.id.sign_up).performClick();
		// Only once the log-in screen has started does the test read the store, so the new user is
		// looked up after the sign-up request was answered.
		Activity login = next(signUp, LoginActivity.class);
		Store.User user = server.getStore().byEmail("eva@example.com");
		assertNotNull(user);
		assertEquals("Eva", user.firstName);
		assertEquals("+420601234568", user.phone);
		assertEquals("CITYCAB", user.companyId);

		// The log-in screen is expected to go on by itself to the SMS code screen for the new
		// account.
		waitForStart(login, PhoneConfirmationActivity.class);
	}

	@Test
	public void signUpWithoutAKnownCompanyIsRefused() throws Exception {
		// No company id is typed here, so the refusal dialog must carry the company id error text
		// in its "message" extra.
		Activity signUp = signUpScreen();
		type(signUp, R.id.first_name, "Eva");
		signUp.findViewById(R.id.sign_up).performClick();
		assertEquals(signUp.getString(R.string.company_id_error),
				waitForStart(signUp, OneButtonDialogActivity.class).getStringExtra("message"));
	}

	private static Activity signUpScreen() {
		Activity tour = next(start(com.dramevia.android.activity.main.StartResolverActivity.class));
		tour.findViewById(R.id.signup).performClick();
		Activity chooser = nextForResult(tour);
		chooser.findViewById(R.id.button_client).performClick();
		returnResult(tour, chooser);
		Activity signUp = next(tour);
		assertEquals(SignUpPassengerActivity.class, signUp.getClass());
		return signUp;
	}

	private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
		return org.robolectric.Robolectric.buildActivity(type, waitForStart(from, type)).setup().get();
	}
}
