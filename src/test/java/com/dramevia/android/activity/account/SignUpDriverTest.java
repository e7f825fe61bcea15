/*
 * Runs a full driver sign-up from the start resolver across four screens, supplying photos through
 * faked camera and gallery results, and then checks the user the server store holds. Each screen
 * is built from the intent the previous one started. The last screen leads to the log-in screen,
 * which must then move on to phone confirmation.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity1;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity2;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity3;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity4;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: driver sign-up over its four screens, with the profile, licence and car photos. */
public class SignUpDriverTest extends AppTestCase {

	@Test
	public void aDriverSignsUpOverFourScreensWithPhotos() throws Exception {
		Activity tour = next(start(StartResolverActivity.class));
		tour.findViewById(R.id.signup).performClick();
		Activity chooser = nextForResult(tour);
		chooser.findViewById(R.id.button_driver).performClick();
		returnResult(tour, chooser);

		final Activity first = next(tour);
		assertEquals(SignUpDriverActivity1.class, first.getClass());
		// The camera path hands back a file path in the picture extra.
		photo(first, R.id.user_photo_container, new Intent().putExtra("picture", png("face.png").getPath()));
		type(first, R.id.first_name, "Ivan");
		type(first, R.id.last_name, "Petrov");
		// +44 followed by 7400123456 must be stored as +447400123456.
		select((Spinner) first.findViewById(R.id.country_codes), "+44");
		type(first, R.id.mobile, "7400123456");
		type(first, R.id.company_id, "CITYCAB");
		final Spinner city = (Spinner) first.findViewById(R.id.city);
		// The city list fills asynchronously, so the wait ends once the spinner has an adapter
		// with at least one item.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return city.getAdapter() != null && city.getAdapter().getCount() > 0;
			}
		});
		assertEquals("London", city.getAdapter().getItem(0));
		// London, at position 0, must be stored as city id 5.
		pick(city, 0);
		first.findViewById(R.id.next).performClick();

		Activity second = next(first);
		assertEquals(SignUpDriverActivity2.class, second.getClass());
		type(second, R.id.email, "ivan@example.com");
		type(second, R.id.password, "secret5");
		type(second, R.id.pass_double, "secret5");
		second.findViewById(R.id.next).performClick();

		Activity third = next(second, SignUpDriverActivity3.class);
		// The gallery path hands back a content Uri. FileProvider.getUriForFile throws
		// IllegalArgumentException for files outside the roots its configuration covers, so the
		// picture is moved under the cache directory's photos folder first.
		File licence = new File(third.getCacheDir(), "photos/licence.png");
		licence.getParentFile().mkdirs();
		png("licence.png").renameTo(licence);
		Uri picked = FileProvider.getUriForFile(third, "com.taxionfly.android.fileprovider", licence);
		photo(third, R.id.driver_license_photo_container, new Intent().setData(picked));
		type(third, R.id.driver_license, "AB123456");
		third.findViewById(R.id.next).performClick();

		Activity fourth = next(third);
		assertEquals(SignUpDriverActivity4.class, fourth.getClass());
		photo(fourth, R.id.car_photo, new Intent().putExtra("picture", png("car.png").getPath()));
		type(fourth, R.id.car_model, "Skoda Octavia");
		type(fourth, R.id.registration_number, "LD12ABC");
		type(fourth, R.id.number_of_seats, "4");
		// Spinner position 25 must be stored as the year 2015.
		pick((Spinner) fourth.findViewById(R.id.production_date), 25);
		fourth.findViewById(R.id.next).performClick();

		Activity login = next(fourth, LoginActivity.class);
		Store.User user = server.getStore().byEmail("ivan@example.com");
		assertNotNull(user);
		assertEquals("DRIVER", user.role);
		assertEquals("Petrov", user.lastName);
		assertEquals("+447400123456", user.phone);
		assertEquals(5, user.cityId);
		assertEquals("AB123456", user.license.get("licenseId").getAsString());
		assertEquals("Skoda Octavia", user.car.get("model").getAsString());
		assertEquals(2015, user.car.get("year").getAsInt());
		assertNotNull(user.photoUrl);
		assertTrue(user.license.get("photoUrl").isJsonPrimitive());
		assertTrue(user.car.get("photoUrl").isJsonPrimitive());
		// With the user now on the server, log-in must move on to phone confirmation.
		waitForStart(login, PhoneConfirmationActivity.class);
	}

	/** Taps the photo, picks "take a photo" and hands back what the camera or gallery gives. */
	private static void photo(Activity screen, int view, Intent result) {
		screen.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
		// A drawable on the view shows that the returned picture was taken up.
		assertNotNull(((ImageView) screen.findViewById(view)).getDrawable());
	}

	/**
	 * Waits until from starts an activity of the given type, then builds and sets it up from that
	 * intent.
	 */
	private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
		return Robolectric.buildActivity(type, waitForStart(from, type)).setup().get();
	}
}
