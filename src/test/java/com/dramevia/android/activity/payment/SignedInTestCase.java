package com.dramevia.android.activity.payment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.PrefUtils;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user seeded in the server's store and signed in on the device as a log-in leaves it: the
 * token (also kept for the requests), the flow, the user id and the city's distance unit saved.
 */
public abstract class SignedInTestCase extends AppTestCase {

	protected static Store.User signedIn(String role) {
		Store.User user = server.getStore().newUser(role);
		user.email = "user" + user.id + "@example.com";
		user.password = "secret";
		user.firstName = "Ann";
		user.lastName = "Lee";
		user.phone = "+420600000001";
		user.cityId = 1;
		DrameViaApplication app = (DrameViaApplication) application();
		String token = server.getStore().newToken(user);
		PrefUtils.saveToken(app, token);
		CFGsonRequest.TOKEN = token;
		PrefUtils.saveDistanceUnit(app, "km");
		PrefUtils.saveFirstStart(app, false);
		app.setCurrentFlow("PASSENGER".equals(role) ? Role.PASSENGER : Role.DRIVER);
		app.setCurrentUserId(user.id);
		return user;
	}

	/** A saved card as the server keeps it (last four digits, brand image). */
	protected static JsonObject card(Store.User user, String last4, String month, String year, String brand) {
		JsonObject card = new JsonObject();
		card.addProperty("token", "tok" + last4);
		card.addProperty("number", last4);
		card.addProperty("expirationMonth", month);
		card.addProperty("expirationYear", year);
		card.addProperty("brand", brand);
		card.addProperty("imageUrl", "http://127.0.0.1:" + server.getPort() + "/ws/images/cards/" + brand + ".png");
		card.addProperty("defaultSelected", user.cards.isEmpty());
		user.cards.add(card);
		return card;
	}

	/** Taps the view showing the text (or the clickable view around it), as a finger would. */
	protected static void tap(Activity activity, String text) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the keys at the cursor as a keyboard would, a backspace for each '\b'. */
	protected static void type(EditText field, String keys) {
		for (char key : keys.toCharArray()) {
			int at = field.getSelectionEnd();
			if (key == '\b') {
				field.getText().delete(at - 1, at);
			} else {
				field.getText().insert(at, String.valueOf(key));
			}
		}
	}

	protected static void waitUntilFinished(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	protected static String waitForText(final Activity activity, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenText(activity).contains(text);
			}
		});
		return screenText(activity);
	}
}
