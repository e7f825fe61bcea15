package com.dramevia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the real application under Robolectric against the replacement server on loopback: the
 * host settings point at it, and each test gets a fresh application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static Server server;

	/** The server at -Dserver.host (host:port) if given, else one started in this JVM. */
	@BeforeClass
	public static void startServer() throws Exception {
		String host = System.getProperty("server.host");
		if (host == null) {
			if (server == null) {
				server = new Server(0).start();
			}
			host = "127.0.0.1:" + server.getPort();
		}
		System.setProperty("backend.secure.url", "http://" + host + "/ws/");
		System.setProperty("backend.url", "http://" + host + "/ws/");
		System.setProperty("time.url", "http://" + host + "/ws/api/v1/time");
		System.setProperty("google.apis.url", "http://" + host);
		System.setProperty("foursquare.api.url", "http://" + host);
		System.setProperty("pubnub.origin", host);
	}

	/** The application sets URL's stream handler factory, which a JVM takes once. */
	@After
	public void clearUrlStreamHandlerFactory() throws Exception {
		Field factory = URL.class.getDeclaredField("factory");
		factory.setAccessible(true);
		factory.set(null, null);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that the given one started last, as Android would. */
	protected static Activity next(Activity from) {
		Intent intent = startedBy(from);
		if (intent == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/** The intent of the activity that the given one (or the application) started last, or null. */
	protected static Intent startedBy(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Starts the activity that the given one started for a result, lets the test act on it, and
	 * hands its result back to the caller.
	 */
	protected static Activity nextForResult(Activity from) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		if (started == null) {
			throw new AssertionError("no activity started for a result from " + from.getClass().getSimpleName());
		}
		pending = started;
		return Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
	}

	protected static void returnResult(Activity from, Activity dialog) {
		ShadowActivity shadow = shadowOf(dialog);
		shadowOf(from).receiveResult(pending.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	private static ShadowActivity.IntentForResult pending;

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static android.app.Application application() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits for the given activity (or the application) to start one of the given type, passing
	 * over others it starts on the way (a progress dialog), and gives its intent.
	 */
	protected static Intent waitForStart(final Activity from, final Class<? extends Activity> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent = startedBy(from);
				if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
					started[0] = intent;
				}
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Runs the main looper while background work (network, timers) goes on, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The texts a user sees on the screen, one a line. */
	protected static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			} else if (hint != null && hint.length() > 0) {
				out.append('[').append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
