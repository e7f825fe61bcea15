package com.dramevia.android.activity.payment;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.PrefUtils;
import com.google.gson.JsonObject;

import server.Store;

/**
 * A user seeded in the server's store and signed in on the device as a log-in leaves it: the
 * token, the flow and the user id saved.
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
		PrefUtils.saveToken(app, server.getStore().newToken(user));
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
}
