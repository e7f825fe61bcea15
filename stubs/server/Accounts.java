// Part of the replacement backend (see Server): log-in and out, sign-ups and their checks,
// device registration, SMS confirmation (codes printed to the log as an SMS gateway would send
// them), passwords and account deletion.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.regex.Pattern;

public class Accounts implements Server.Area {

	/** Codes the app maps (rest/entity/CFErrorResponse, the sign-up screens). */
	static final int SMS_ATTEMPTS = 1004, WRONG_SMS_CODE = 1003, WRONG_PASSWORD = 1008, EMAIL_TAKEN = 1009,
			SOCIAL_NOT_REGISTERED = 1010, WRONG_VERSION = 2013;
	private static final int MAX_SMS = 5, MAX_WRONG_CODES = 3;
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private final Store store;

	Accounts(Server server) {
		store = server.getStore();
		server.route("POST", "api/v1/login", this, "login");
		server.route("GET", "api/v1/logout", this, "logout");
		server.route("POST", "api/v1/login/failed", this, "loginFailed");
		server.route("POST", "api/v1/social/connect", this, "social");
		server.route("POST", "api/v1/device", this, "device");
		server.route("POST", "api/v1/signup/(passenger|driver)", this, "signup");
		server.route("POST", "api/v1/signup/check", this, "check");
		server.route("POST", "api/v1/companies/verify", this, "company");
		server.route("GET", "api/v1/sms/phone", this, "phone");
		server.route("PUT", "api/v1/sms/phone", this, "putPhone");
		server.route("GET", "api/v1/sms/resend", this, "resend");
		server.route("POST", "api/v1/sms/confirm", this, "confirm");
		server.route("POST", "api/v1/password/forgot", this, "forgot");
		server.route("POST", "api/v1/password/change", this, "changePassword");
		server.route("DELETE", "api/v1/user/(\\d+)", this, "delete");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		switch (name) {
			case "login": {
				JsonObject body = call.json();
				checkVersion(body);
				Store.User user = store.byEmail(Server.str(body, "email"));
				if (user == null || !user.password.equals(Server.str(body, "password"))) {
					throw new Server.Fail(400, 400, "wrong e-mail or password", "email", "password");
				}
				return login(user);
			}
			case "logout":
				call.user();
				store.dropToken(call.header("auth-token"));
				return Server.message("logged out");
			case "loginFailed": {
				Store.User user = store.byToken(call.header("auth-token"));
				Server.log("log-in failure reported by " + (user == null ? "a device" : user.email));
				return Server.message("reported");
			}
			case "social": {
				JsonObject body = call.json();
				checkVersion(body);
				String provider = Server.str(body, "provider");
				String providerUserId = Server.str(body, "providerUserId");
				for (Store.User user : store.users()) {
					if (provider != null && provider.equalsIgnoreCase(user.provider) && providerUserId != null
							&& providerUserId.equals(user.providerUserId)) {
						return login(user);
					}
				}
				throw new Server.Fail(400, SOCIAL_NOT_REGISTERED, "no account for this " + provider + " user");
			}
			case "device": {
				Store.User user = call.user();
				user.device = call.json();
				return Server.message("device registered");
			}
			case "signup":
				return signUp(call, call.group(1).toUpperCase());
			case "check": {
				JsonObject body = call.json();
				String email = Server.str(body, "email");
				if (email == null || !EMAIL.matcher(email).matches()) {
					throw new Server.Fail(400, 400, "e-mail is not valid", "email");
				}
				Store.User user = store.byEmail(email);
				if (user != null) {
					if (user.password.equals(Server.str(body, "password"))) {
						throw new Server.Fail(400, EMAIL_TAKEN, "e-mail is in use", "email");
					}
					throw new Server.Fail(400, WRONG_PASSWORD, "e-mail is in use, password is wrong", "email");
				}
				return new JsonObject();
			}
			case "company": {
				JsonObject company = company(Server.str(call.json(), "companyId"));
				if (company == null) {
					throw new Server.Fail(404, 404, "unknown company", "companyId");
				}
				return Server.message(Server.str(company, "name"));
			}
			case "phone": {
				JsonObject phone = new JsonObject();
				phone.addProperty("phone", call.user().phone);
				return phone;
			}
			case "putPhone": {
				Store.User user = call.user();
				String phone = Server.str(call.json(), "phone");
				if (phone == null || !phone.matches("\\+?[0-9 ()-]{6,20}")) {
					throw new Server.Fail(400, 400, "phone is not valid", "phone");
				}
				if (!phone.equals(user.phone)) {
					user.phone = phone;
					user.status |= 1;
				}
				sendSms(store, user);
				return Server.message("code sent to " + phone);
			}
			case "resend": {
				Store.User user = call.user();
				sendSms(store, user);
				return Server.message("code sent to " + user.phone);
			}
			case "confirm":
				return confirm(call.user(), Server.str(call.json(), "code"));
			case "forgot": {
				Store.User user = store.byEmail(Server.str(call.json(), "email"));
				if (user == null) {
					throw new Server.Fail(404, 404, "no account with this e-mail", "email");
				}
				user.password = store.randomHex(4);
				// No mail is sent. The new password only goes to the server log. It has already
				// replaced the old one on the line above, so the old password stops working as
				// soon as this call runs, even though the reply says it was sent.
				Server.log("[mail] to " + user.email + ": your new password is " + user.password);
				return Server.message("a new password was sent to " + user.email);
			}
			case "changePassword": {
				Store.User user = call.user();
				JsonObject body = call.json();
				String newPassword = Server.str(body, "newPassword", "password");
				if (!user.password.equals(Server.str(body, "oldPassword", "currentPassword", "old"))) {
					throw new Server.Fail(400, 400, "old password is wrong", "oldPassword");
				}
				if (newPassword == null) {
					throw new Server.Fail(400, 400, "new password is empty", "newPassword");
				}
				String confirm = Server.str(body, "confirmPassword", "passwordConfirm", "confirm");
				if (confirm != null && !confirm.equals(newPassword)) {
					throw new Server.Fail(400, 400, "passwords differ", "confirmPassword");
				}
				user.password = newPassword;
				return Server.message("password changed");
			}
			case "delete": {
				Store.User user = call.user();
				if (user.id != Integer.parseInt(call.group(1))) {
					throw new Server.Fail(403, 403, "only the own account can be deleted");
				}
				store.delete(user);
				return Server.message("account deleted");
			}
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	private void checkVersion(JsonObject body) throws Server.Fail {
		String version = Server.str(body, "version", "rateLevel");
		if (version != null && Double.parseDouble(version) < store.data().get("minVersion").getAsDouble()) {
			throw new Server.Fail(400, WRONG_VERSION, "this version of the app is no longer supported");
		}
	}

	/** activity/account/login/model/LoginResponse. */
	private JsonObject login(Store.User user) {
		JsonObject o = new JsonObject();
		o.addProperty("id", user.id);
		o.addProperty("userId", user.id);
		o.addProperty("role", user.role);
		o.addProperty("token", store.newToken(user));
		o.addProperty("jid", user.jid);
		o.addProperty("status", user.status);
		o.addProperty("companyId", user.companyId);
		JsonObject company = company(user.companyId);
		o.addProperty("cardPaymentEnabled", company == null || !company.has("cardPaymentEnabled")
				|| company.get("cardPaymentEnabled").getAsBoolean());
		o.addProperty("unit", unit(user));
		return o;
	}

	private Object signUp(Server.Call call, String role) throws IOException {
		Multipart form = call.form();
		String email = form.text("email");
		if (email == null || !EMAIL.matcher(email).matches()) {
			throw new Server.Fail(400, 400, "e-mail is not valid", "email");
		}
		if (store.byEmail(email) != null) {
			throw new Server.Fail(400, EMAIL_TAKEN, "e-mail is in use", "email");
		}
		String[] required = "DRIVER".equals(role)
				? new String[]{"firstName", "password", "phone", "cityId", "license.licenseId", "car.model", "car.year", "car.seats", "car.registrationNumber"}
				: new String[]{"firstName", "password", "phone"};
		for (String field : required) {
			if (form.text(field) == null || form.text(field).trim().isEmpty()) {
				throw new Server.Fail(400, 400, field + " is required", field);
			}
		}
		String companyId = form.text("companyId");
		if (companyId != null && !companyId.isEmpty() && company(companyId) == null) {
			throw new Server.Fail(400, 400, "unknown company", "companyId");
		}
		Store.User user = store.newUser(role);
		user.email = email;
		user.password = form.text("password");
		user.firstName = form.text("firstName");
		user.lastName = form.text("lastName");
		user.phone = form.text("phone");
		user.companyId = companyId;
		user.provider = form.text("provider");
		user.providerUserId = form.text("providerUserId");
		user.latitude = number(form.text("currentLocation.latitude"));
		user.longitude = number(form.text("currentLocation.longitude"));
		user.photoUrl = image(call, form.file("profileImage"));
		user.status = 1;
		if ("DRIVER".equals(role)) {
			user.cityId = (int) number(form.text("cityId"));
			JsonObject car = new JsonObject();
			car.addProperty("model", form.text("car.model"));
			car.addProperty("year", (int) number(form.text("car.year")));
			car.addProperty("seats", (int) number(form.text("car.seats")));
			car.addProperty("registrationNumber", form.text("car.registrationNumber"));
			car.addProperty("photoUrl", image(call, form.file("car.image")));
			user.car = Profiles.car(user, car);
			user.license = new JsonObject();
			user.license.addProperty("licenseId", form.text("license.licenseId"));
			user.license.addProperty("photoUrl", image(call, form.file("license.image")));
			if (form.file("license.image") == null) {
				user.status |= 2;
			}
		}
		sendSms(store, user);
		return userJson(store, user, unit(user));
	}

	/** rest/entity/User, in the given distance unit. */
	static JsonObject userJson(Store store, Store.User user, String unit) {
		JsonObject o = new JsonObject();
		o.addProperty("id", user.id);
		o.addProperty("email", user.email);
		o.addProperty("firstName", user.firstName);
		o.addProperty("lastName", user.lastName);
		o.addProperty("photoUrl", store.photoUrl(user));
		o.addProperty("phone", user.phone);
		o.addProperty("jid", user.jid);
		o.addProperty("role", user.role);
		o.addProperty("status", user.status);
		o.addProperty("unit", unit);
		return o;
	}

	private Object confirm(Store.User user, String code) throws Server.Fail {
		if (user.smsCode == null) {
			throw new Server.Fail(400, WRONG_SMS_CODE, "no code was sent, ask for a new one", "code");
		}
		if (!user.smsCode.equals(code)) {
			if (++user.smsFailed >= MAX_WRONG_CODES) {
				user.smsCode = null;
				throw new Server.Fail(400, WRONG_SMS_CODE, "wrong code " + user.smsFailed + " times, ask for a new one", "code");
			}
			throw new Server.Fail(400, WRONG_SMS_CODE, "wrong code, " + (MAX_WRONG_CODES - user.smsFailed) + " attempts left", "code");
		}
		user.smsCode = null;
		user.smsFailed = 0;
		user.smsSent = 0;
		user.status &= ~1;
		return Server.message("phone confirmed");
	}

	static void sendSms(Store store, Store.User user) throws Server.Fail {
		if (user.smsSent >= MAX_SMS) {
			throw new Server.Fail(400, SMS_ATTEMPTS, "no more codes can be sent to this phone");
		}
		user.smsSent++;
		user.smsFailed = 0;
		// The code is drawn afresh on each send, so an earlier code no longer matches once a new
		// one goes out. That send also resets the wrong-code count.
		user.smsCode = store.randomDigits(4);
		Server.log("[sms] to " + user.phone + ": your confirmation code is " + user.smsCode);
	}

	private JsonObject company(String id) {
		for (JsonElement e : store.dataArray("companies")) {
			if (id != null && id.equalsIgnoreCase(Server.str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Distance unit: the user's city's, else by the phone's country (+1, +44: miles). */
	private String unit(Store.User user) {
		JsonObject city = store.city(user.cityId);
		if (city != null) {
			return Server.str(city, "unit");
		}
		return user.phone != null && (user.phone.startsWith("+1") || user.phone.startsWith("+44")) ? "mi" : "km";
	}

	static String image(Server.Call call, byte[] png) {
		return png == null ? null : call.origin() + Server.BASE + call.store().putImage(png);
	}

	static double number(String text) throws Server.Fail {
		try {
			return text == null || text.isEmpty() ? 0 : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new Server.Fail(400, 400, "not a number: " + text);
		}
	}
}
