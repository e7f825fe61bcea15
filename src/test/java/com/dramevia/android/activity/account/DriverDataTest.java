/*
 * Logs a driver in, opens the driver account from the root screen, and checks that the car and
 * licence screens show the seeded data, switch to editing, take a new photo and send the edits to
 * the server. driverAccount seeds the driver field before log-in, and the assertions read that
 * same server-side user afterwards. The car test waits for its screen to finish after saving. The
 * licence test instead waits for the stored ID to change and expects its field to be read-only
 * again.
 */
package com.dramevia.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.MyCarDataActivity;
import com.dramevia.android.activity.MyLicenseActivity;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.Store;

import static com.dramevia.android.activity.account.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A15 and A16: the driver's car and licence data, from my account: shown, edited, a new photo, saved. */
public class DriverDataTest extends AppTestCase {

	private Store.User driver;

	@Test
	public void carDataIsShownEditedWithANewPhotoAndSaved() throws Exception {
		Activity account = driverAccount();
		account.findViewById(R.id.mycardata_container).performClick();
		final Activity car = next(account);
		assertEquals(MyCarDataActivity.class, car.getClass());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The car data arrives asynchronously, so the model text is polled until it shows
				// the seeded value.
				return "Skoda Fabia".equals(text(car, R.id.car_model));
			}
		});
		assertEquals("4", text(car, R.id.number_of_seats));
		// The seeded year 2012 must be the spinner's selected item, not just an entry in its list.
		assertEquals(2012, ((Spinner) car.findViewById(R.id.production_date)).getSelectedItem());

		shadowOf(car).clickMenuItem(R.id.action_edit);
		// Runs the tasks queued on the main looper so the switch to editing takes effect before
		// typing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		photo(car, R.id.car_photo);
		type(car, R.id.car_model, "Skoda Superb");
		type(car, R.id.number_of_seats, "5");
		car.findViewById(R.id.action_save).performClick();
		finished(car);
		assertEquals("Skoda Superb", driver.car.get("model").getAsString());
		assertEquals(5, driver.car.get("seats").getAsInt());
		// photoUrl was not seeded, so it only holds a primitive once the new photo has been
		// uploaded.
		assertEquals(true, driver.car.get("photoUrl").isJsonPrimitive());
	}

	@Test
	public void licenceDataIsShownEditedWithANewPhotoAndSaved() throws Exception {
		Activity account = driverAccount();
		account.findViewById(R.id.mylicensedata_container).performClick();
		final Activity licence = next(account);
		assertEquals(MyLicenseActivity.class, licence.getClass());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "CZ0001".equals(text(licence, R.id.driver_license));
			}
		});

		shadowOf(licence).clickMenuItem(R.id.action_edit);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		photo(licence, R.id.driver_license_photo_container);
		type(licence, R.id.driver_license, "CZ0002");
		licence.findViewById(R.id.action_save).performClick();
		// Unlike the car screen, this one is not awaited to finish; the server-side licence ID is
		// polled instead.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "CZ0002".equals(driver.license.get("licenseId").getAsString());
			}
		});
		assertEquals("CZ0002", text(licence, R.id.driver_license));
		// A disabled field shows that the screen left editing after saving.
		assertFalse(licence.findViewById(R.id.driver_license).isEnabled());
		assertEquals(true, driver.license.get("photoUrl").isJsonPrimitive());
	}

	/**
	 * Seeds the car and licence before log-in so the account screens have data to load, then walks
	 * from the launcher through log-in and the driver root screen to the driver account.
	 */
	private Activity driverAccount() throws Exception {
		String email = "drv" + System.nanoTime() + "@example.com";
		driver = user(server, "DRIVER", email, "secret11");
		driver.car = new JsonObject();
		// The car carries the driver's id, and carType is a nested object with its own id and
		// name.
		driver.car.addProperty("id", driver.id);
		driver.car.addProperty("model", "Skoda Fabia");
		driver.car.addProperty("year", 2012);
		driver.car.addProperty("seats", 4);
		driver.car.addProperty("registrationNumber", "1AB2345");
		JsonObject type = new JsonObject();
		type.addProperty("id", 2);
		type.addProperty("name", "STANDARD");
		driver.car.add("carType", type);
		driver.license = new JsonObject();
		driver.license.addProperty("licenseId", "CZ0001");

		services(com.dramevia.android.xmpp.pubnub.service.PubnubService.class,
				com.dramevia.android.activity.trip.driver.map.counter.TrackerService.class);
		Activity login = next(launcher());
		logIn(login, email, "secret11");
		Activity root = Robolectric.buildActivity(DriverRootActivity.class,
				waitForStart(login, DriverRootActivity.class)).setup().get();
		root.findViewById(R.id.my_account).performClick();
		// My account is started for result from the root screen; the captured intent is checked
		// and then used to build DriverAccountActivity.
		ShadowActivity.IntentForResult started = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(DriverAccountActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(DriverAccountActivity.class, started.intent).setup().get();
	}

	/**
	 * Taps the view, picks the first item of the latest alert dialog, and answers the started
	 * activity with RESULT_OK and a picture path extra, as a camera would.
	 */
	private static void photo(Activity screen, int view) throws Exception {
		screen.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("picture", png("shot.png").getPath()));
	}

	/**
	 * Polls until the screen is finishing, the sign that its save request has ended.
	 */
	private static void finished(final Activity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}
}
