package com.dramevia.android.activity.trip.passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.DriverLocatorService;
import com.dramevia.android.application.searching.service.SearchingStatusService;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.pubnub.service.PubnubService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Overlays;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.taxionfly.android.R;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * A passenger logged in through the log-in screen, standing in Moscow, with the app's services
 * (PubNub, nearby cars, order status) run by hand as Robolectric does not start them; drivers are
 * seeded in the server's store and act through its HTTP paths as the driver app would.
 */
public abstract class PassengerTestCase extends AppTestCase {
	/** Tverskaya Street 13 in the server's gazetteer. */
	protected static final double LAT = 55.7616, LNG = 37.6094;

	protected Store.User passenger;

	private org.robolectric.android.controller.ActivityController<PassengerRootActivity> screen;

	/** The screen closes, as the app's process would end, so none of its callbacks reach the next test. */
	@org.junit.After
	public void closeTheScreen() {
		if (screen != null && !screen.get().isDestroyed()) {
			screen.pause().stop().destroy();
		}
	}

	/** Drivers seeded by earlier tests in this JVM's server go offline. */
	@org.junit.Before
	public void sendEarlierDriversOffline() {
		for (Store.User user : server.getStore().users()) {
			user.online = false;
		}
	}

	protected PassengerRootActivity logIn() throws Exception {
		passenger = server.getStore().newUser("PASSENGER");
		passenger.email = "p" + passenger.id + "@example.com";
		passenger.password = "secret1";
		passenger.firstName = "Ann";
		passenger.lastName = "Lee";
		passenger.phone = "+79160000001";
		passenger.cityId = 1;
		PrefUtils.saveFirstStart(application(), false);
		// Bound before the log-in: a screen left from an earlier test may still connect to them.
		runService(DriverLocatorService.class, false);
		runService(SearchingStatusService.class, false);
		Activity login = next(start(StartResolverActivity.class));
		((EditText) login.findViewById(R.id.email)).setText(passenger.email);
		((EditText) login.findViewById(R.id.password)).setText(passenger.password);
		login.findViewById(R.id.login).performClick();
		Intent root = waitForStart(login, PassengerRootActivity.class);
		standAt(LAT, LNG);
		// Robolectric plays a sound only when told how long it is (the car-arrived tone).
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(new org.robolectric.shadows.ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public org.robolectric.shadows.ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
				return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		runService(PubnubService.class, true);
		screen = Robolectric.buildActivity(PassengerRootActivity.class, root).setup();
		return screen.get();
	}

	/** Creates the service (started too if asked) and hands its binder to whoever binds it. */
	private static void runService(Class<? extends Service> type, boolean started) {
		Intent intent = new Intent(application(), type);
		Service service = started ? Robolectric.buildService(type, intent).create().startCommand(0, 1).get()
				: Robolectric.buildService(type, intent).create().get();
		shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application(), type), service.onBind(intent));
	}

	protected static void standAt(double lat, double lng) {
		shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf(manager).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
		}
	}

	/** An online driver of the car type at the point, free for orders. */
	protected static Store.User driverAt(double lat, double lng, String carType) {
		Store.User driver = server.getStore().newUser("DRIVER");
		driver.email = "d" + driver.id + "@example.com";
		driver.firstName = "Ivan";
		driver.lastName = "Petrov";
		driver.phone = "+79160000002";
		driver.cityId = 1;
		JsonObject type = new JsonObject();
		type.addProperty("name", carType);
		JsonObject car = new JsonObject();
		car.add("carType", type);
		car.addProperty("model", "Skoda Octavia");
		car.addProperty("id", driver.id);
		car.addProperty("registrationNumber", "A123BC");
		driver.car = car;
		driver.latitude = lat;
		driver.longitude = lng;
		driver.online = true;
		driver.fixTime = System.currentTimeMillis();
		return driver;
	}

	/** A POST to the server as the user's app would send it; gives the answer's body. */
	protected static String post(Store.User user, String path, String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ws/" + path).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		http.setRequestProperty("auth-token", server.getStore().newToken(user));
		OutputStream out = http.getOutputStream();
		out.write(json.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		if (http.getResponseCode() >= 400) {
			throw new AssertionError(path + ": " + body);
		}
		return body.toString("UTF-8");
	}

	/** The texts of the dialog shown last. */
	protected static String dialogText() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		collectTexts(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collectTexts(android.view.View view, StringBuilder out) {
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			out.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Lets the screen's pending answers from the server arrive, as they would before a user acts. */
	protected static void settle() throws Exception {
		final long end = System.currentTimeMillis() + 1000;
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Waits until the screen shows the text. */
	protected static void waitForText(final Activity activity, final String text) throws Exception {
		try {
			waitUntil(new java.util.concurrent.Callable<Boolean>() {
				@Override
				public Boolean call() {
					return screenText(activity).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" on the screen:\n" + screenText(activity));
		}
	}

	protected static GoogleMap map(Activity activity) {
		SupportMapFragment fragment = (SupportMapFragment) ((PassengerRootActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map_container);
		return fragment.getMap();
	}

	/** The markers shown on the map. */
	protected static List<Marker> markers(Activity activity) throws Exception {
		List<Marker> shown = new ArrayList<>();
		for (Marker marker : overlays(activity).getMarkers()) {
			if (marker.isVisible()) {
				shown.add(marker);
			}
		}
		return shown;
	}

	protected static List<Polyline> polylines(Activity activity) throws Exception {
		return overlays(activity).getPolylines();
	}

	private static Overlays overlays(Activity activity) throws Exception {
		Field field = GoogleMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		return (Overlays) field.get(map(activity));
	}
}
