package com.dramevia.android.activity.trip.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.EditText;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.outside.DriverOutsideCache;
import com.dramevia.android.compatibility.CompatibilityStatus;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.db.TripCounterCache;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Overlays;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taxionfly.android.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import java.util.concurrent.Callable;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The driver's start: a driver with a car, a licence and a confirmed phone logs in with the flow
 * set to driver, and the root screen opens as the log-in screen starts it.
 */
public abstract class DriverTestCase extends AppTestCase {

	protected Store.User driver;
	protected String passengerToken;
	protected Store.User client;
	protected TrackerService tracker;
	private int startId;
	private final List<ActivityController<DriverRootActivity>> screens = new ArrayList<>();
	private long fixClock;
	private int fixCount;

	protected DriverRootActivity logInAsDriver() throws Exception {
		// The device has its location providers on, as a new app process finds them.
		ShadowLocationManager locations = shadowOf((LocationManager) application().getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		CompatibilityStatus.GPS = true;
		CompatibilityStatus.NETWORK_PROVIDER = true;
		CompatibilityStatus.isAppAlreadyLocked = false;
		// A fresh install: no trip counted, outside-city mode off (the app keeps these beyond one screen).
		((DrameViaApplication) application()).getDBHelper().getTripCounter().clear();
		DriverOutsideCache.getInstance(application()).save(false);
		// Drivers of earlier tests are off work and their rates out of the city's median.
		for (Store.User user : server.getStore().users()) {
			user.online = false;
			user.rateValue = 0;
		}
		// The device plays the app's ringtones: Robolectric's player needs to know their length.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		driver = server.getStore().newUser("DRIVER");
		driver.email = "driver" + driver.id + "@example.com";
		driver.password = "secret" + driver.id;
		driver.firstName = "Dan";
		driver.lastName = "Ross";
		driver.phone = "+420600000100";
		driver.cityId = 1;
		JsonObject carType = new JsonObject();
		carType.addProperty("id", 2);
		carType.addProperty("name", "STANDARD");
		driver.car = new JsonObject();
		driver.car.addProperty("id", driver.id);
		driver.car.addProperty("model", "Skoda Octavia");
		driver.car.addProperty("year", 2015);
		driver.car.addProperty("seats", 4);
		driver.car.addProperty("registrationNumber", "1AB 2345");
		driver.car.add("carType", carType);
		driver.license = new JsonObject();
		driver.license.addProperty("licenseId", "DL-" + driver.id);

		((DrameViaApplication) application()).setCurrentFlow(Role.DRIVER);
		PrefUtils.saveFirstStart(application(), false);
		Activity login = next(start(StartResolverActivity.class));
		((EditText) login.findViewById(R.id.email)).setText(driver.email);
		((EditText) login.findViewById(R.id.password)).setText(driver.password);
		login.findViewById(R.id.login).performClick();
		Intent root = waitForStart(login, DriverRootActivity.class);
		return startRoot(root);
	}

	/**
	 * Opens the root screen with the given intent; its tracker service is created as Android
	 * would on the first start, and binding to it hands back the service's binder.
	 */
	protected DriverRootActivity startRoot(Intent root) throws Exception {
		if (tracker == null) {
			tracker = Robolectric.buildService(TrackerService.class).create().get();
			shadowOf(application()).setComponentNameAndServiceForBindService(
					new ComponentName(application(), TrackerService.class), tracker.onBind(null));
		}
		ActivityController<DriverRootActivity> controller = Robolectric.buildActivity(DriverRootActivity.class, root).setup();
		screens.add(controller);
		final DriverRootActivity activity = controller.get();
		// The map comes once the profile is loaded.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return map(activity) != null && map(activity).getCurrentStage() != null;
			}
		});
		return activity;
	}

	/** The app is closed: its screens and its tracker service end, as when Android stops the process. */
	protected void closeTheApp() {
		stopTheApp();
		tracker = null;
		while (shadowOf(application()).getNextStartedService() != null) {
			// starts meant for the stopped service
		}
	}

	/** The test's end closes its screens and stops the tracker service, its timers and its PubNub client, as leaving the app would. */
	@After
	public void stopTheApp() {
		for (ActivityController<DriverRootActivity> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		if (tracker != null) {
			tracker.onDestroy();
			tracker.getPubnub().shutdown();
		}
	}

	/** Hands the start intents sent to the tracker service to it, in order, as Android would. */
	protected void deliverServiceStarts() {
		Intent intent;
		while ((intent = shadowOf(application()).getNextStartedService()) != null) {
			if (TrackerService.class.getName().equals(intent.getComponent().getClassName())) {
				tracker.onStartCommand(intent, 0, ++startId);
			}
		}
	}

	/** Lets the main looper, the service and the network run for a moment. */
	protected void settle() throws Exception {
		final long end = System.currentTimeMillis() + 500;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Waits for the condition while the main looper runs and the tracker service takes its starts. */
	protected void waitFor(final Callable<Boolean> condition) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				deliverServiceStarts();
				return condition.call();
			}
		});
	}

	/**
	 * A passenger in Moscow with a confirmed phone and a token, as the passenger app holds after logging in;
	 * signed up by e-mail, with no photo of their own.
	 */
	protected Store.User passenger() throws Exception {
		Store.User passenger = server.getStore().newUser("PASSENGER");
		passenger.email = "passenger" + passenger.id + "@example.com";
		passenger.password = "secret";
		passenger.firstName = "Ann";
		passenger.lastName = "Lee";
		passenger.phone = "+420600000001";
		passenger.cityId = 1;
		passengerToken = server.getStore().newToken(passenger);
		return passenger;
	}

	/** The passenger app's order: POST api/v1/orders/new with the passenger's token. */
	protected JsonObject order(double fromLat, double fromLng, String addressFrom, double toLat, double toLng, String addressTo) throws Exception {
		JsonObject body = new JsonObject();
		body.add("coordinatesFrom", coordinates(fromLat, fromLng));
		body.add("coordinatesTo", coordinates(toLat, toLng));
		body.addProperty("addressFrom", addressFrom);
		body.addProperty("addressTo", addressTo);
		JsonObject options = new JsonObject();
		options.addProperty("type", "STANDARD");
		options.addProperty("passengers", 1);
		body.add("options", options);
		return post("api/v1/orders/new", passengerToken, body);
	}

	protected JsonObject post(String path, String token, JsonObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ws/" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("auth-token", token);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		if (code >= 400) {
			throw new AssertionError(path + " -> " + code + " " + text);
		}
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static JsonObject coordinates(double lat, double lng) {
		JsonObject o = new JsonObject();
		o.addProperty("latitude", lat);
		o.addProperty("longitude", lng);
		return o;
	}

	/** A GPS fix as the device gives it to Android's location service. */
	protected void fix(double lat, double lng, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(5);
		location.setSpeed(speed);
		// The device gives a fix every 10 s; each listener takes those its interval lets through.
		fixClock = Math.max(fixClock + 10000, System.currentTimeMillis());
		fixCount++;
		location.setTime(fixClock);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixCount * 10000000000L);
		ShadowLocationManager locations = shadowOf((LocationManager) tracker.getSystemService(Context.LOCATION_SERVICE));
		locations.simulateLocation(location);
	}

	protected static DriverRootMap map(DriverRootActivity root) {
		return (DriverRootMap) root.getSupportFragmentManager().findFragmentById(R.id.map_container);
	}

	/** The markers on the screen's map. */
	protected static List<Marker> markers(DriverRootActivity root) throws Exception {
		GoogleMap map = map(root).getMap();
		Field overlays = GoogleMap.class.getDeclaredField("overlays");
		overlays.setAccessible(true);
		return ((Overlays) overlays.get(map)).getMarkers();
	}

	/** Switches the driver online with the switch in the action bar and waits for the title to say so. */
	protected void goOnline(final DriverRootActivity root) throws Exception {
		switcher(root).setChecked(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenText(root).contains(root.getString(R.string.driver_active));
			}
		});
	}

	protected static CompoundButton switcher(DriverRootActivity root) {
		return (CompoundButton) root.getSupportActionBar().getCustomView().findViewById(R.id.switcher_indicator);
	}

	/** Waits until the screen shows the text. */
	protected void waitForText(final Activity activity, final String text) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return screenText(activity).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" on the screen:\n" + screenText(activity));
		}
	}

	/** The messages published on a user's channel, oldest first, as PubNub's history gives them. */
	protected static List<JsonObject> channel(Store.User user) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/v2/history/sub-key/key/channel/" + user.jid).openConnection();
		String text = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		List<JsonObject> messages = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(text).getAsJsonArray().get(0).getAsJsonArray()) {
			messages.add(e.getAsJsonObject());
		}
		return messages;
	}

	/** The last message of the type on the user's channel, or null. */
	protected static JsonObject last(Store.User user, String type) throws Exception {
		JsonObject found = null;
		for (JsonObject message : channel(user)) {
			if (message.has("type") && type.equals(message.get("type").getAsString())) {
				found = message;
			}
		}
		return found;
	}

	/** Goes online, reports a position near the pickup and takes the passenger's order as a proposal. */
	protected Store.Order proposal(DriverRootActivity root) throws Exception {
		goOnline(root);
		fix(55.757, 37.615, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return driver.fixTime > 0;
			}
		});
		client = passenger();
		order(55.76, 37.62, "Tverskaya 1", 55.75, 37.60, "Arbat 10");
		waitForText(root, "Ann");
		return driver.order;
	}

	/** Accepts the proposal on the screen and waits for the drive to the passenger. */
	protected void accept(DriverRootActivity root) throws Exception {
		root.findViewById(R.id.accept_order).performClick();
		waitForText(root, root.getString(R.string.to_passenger_title));
	}

	/** Swipes the trip slider to its first page, as the driver does to arrive, start and end. */
	protected static void swipe(DriverRootActivity root) {
		((ViewPager) root.findViewById(R.id.trip_slider)).setCurrentItem(0);
	}

	/**
	 * Accepts the proposal, arrives and starts the trip. The stored trip counter is set first to
	 * 1:58 of waiting and 4:55 of driving, so the minute figures and the ten-second reports come
	 * within seconds.
	 */
	protected void startTrip(final DriverRootActivity root) throws Exception {
		accept(root);
		TripCounterCache counters = ((DrameViaApplication) application()).getDBHelper().getTripCounter();
		Counter counter = counters.loadFirstCreateEmptyIfNull();
		for (int i = 0; i < 295; i++) {
			counter.incrementTime();
		}
		for (int i = 0; i < 118; i++) {
			counter.incrementDowntime();
		}
		counters.save(counter);
		swipe(root);
		waitForText(root, root.getString(R.string.slider_start_trip));
		// The waiting counter goes on from 1:58 to 2 minutes while the passenger gets in.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(root, R.id.time_value).equals("2");
			}
		});
		fix(55.76, 37.62, 0);
		swipe(root);
		waitForText(root, root.getString(R.string.slider_end_trip));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the screen to start one of the type for a result and opens it, as Android would. */
	protected Activity waitForResultStart(final Activity from, final Class<? extends Activity> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
				if (started != null && !type.getName().equals(started.intent.getComponent().getClassName())) {
					shadowOf(from).getNextStartedActivityForResult();
					return false;
				}
				return started != null;
			}
		});
		return nextForResult(from);
	}
}
