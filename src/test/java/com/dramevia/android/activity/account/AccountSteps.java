package com.dramevia.android.activity.account;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import server.Server;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: seeded accounts, the log-in screen, typing, a fix, a photo file. */
final class AccountSteps {

	private AccountSteps() {
	}

	static Store.User user(Server server, String role, String email, String password) {
		Store.User user = server.getStore().newUser(role);
		user.email = email;
		user.password = password;
		user.firstName = "Ann";
		user.lastName = "Lee";
		user.phone = "+420601234567";
		user.cityId = 1;
		return user;
	}


	static Activity launcher() {
		PrefUtils.saveFirstStart(RuntimeEnvironment.getApplication(), false);
		return Robolectric.buildActivity(StartResolverActivity.class).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void logIn(Activity login, String email, String password) {
		type(login, R.id.email, email);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
	}

	/** Picks the country code in a spinner once the screen has filled it. */
	static void select(final Spinner spinner, String code) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (code.equals(spinner.getAdapter().getItem(i))) {
				pick(spinner, i);
				return;
			}
		}
		throw new AssertionError("no " + code);
	}

	/** Selects an item and lets a frame pass, so the spinner reports the selection as on a device. */
	static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/**
	 * Logs the passenger in from the launcher, opens the root screen and its drawer's "my account",
	 * as the user does.
	 */
	static org.robolectric.android.controller.ActivityController<PassengerAccountActivity> myAccount(String email,
			String password) throws Exception {
		services(com.dramevia.android.xmpp.pubnub.service.PubnubService.class,
				com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.DriverLocatorService.class);
		Activity login = Robolectric.buildActivity(com.dramevia.android.activity.account.login.LoginActivity.class,
				started(launcher(), com.dramevia.android.activity.account.login.LoginActivity.class)).setup().get();
		logIn(login, email, password);
		Activity root = Robolectric.buildActivity(PassengerRootActivity.class,
				started(login, PassengerRootActivity.class)).setup().get();
		root.findViewById(R.id.my_account).performClick();
		android.content.Intent started = shadowOf(root).getNextStartedActivityForResult().intent;
		if (!PassengerAccountActivity.class.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started);
		}
		return Robolectric.buildActivity(PassengerAccountActivity.class, started).setup();
	}

	/** Waits for the screen to start one of the given type (passing over others, a progress dialog) and gives its intent. */
	static android.content.Intent started(final Activity from, final Class<? extends Activity> type) throws Exception {
		final android.content.Intent[] found = new android.content.Intent[1];
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.content.Intent intent = shadowOf(from).getNextStartedActivity();
				if (intent == null) {
					intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Android's part in binding the root screen's services: it creates each one and hands its binder on. */
	@SafeVarargs
	static void services(Class<? extends android.app.Service>... types) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends android.app.Service> type : types) {
			android.content.Intent intent = new android.content.Intent(app, type);
			android.os.IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
		}
	}

	/** The phone has location on and a recent fix in Prague. */
	static void location() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.087);
		fix.setLongitude(14.421);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
	}

	/** A small PNG in the app's files, as a camera or gallery would leave it. */
	static File png(String name) throws IOException {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
