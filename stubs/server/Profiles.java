// Part of the replacement backend (see Server): profile, photo, car and licence data, cities,
// balance, order and payment history pages, preferred addresses and drivers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Profiles implements Server.Area {

	/** Car types in the order of the app's CarType enum; ids as CarTypeDAO keeps them. */
	private static final String[] CAR_TYPES = {"BUDGET", "STANDARD", "BUSINESS", "PREMIUM", "MINIVAN", "DELIVERY"};

	private final Store store;

	Profiles(Server server) {
		store = server.getStore();
		server.route("GET", "api/v1/profile", this, "profile");
		server.route("POST", "api/v1/profile", this, "updateProfile");
		server.route("POST", "api/v1/profile/email", this, "email");
		server.route("POST", "api/v1/profile/image", this, "photo");
		server.route("GET", "api/v1/profile/car", this, "car");
		server.route("POST", "api/v1/profile/car", this, "updateCar");
		server.route("POST", "api/v1/profile/car/image", this, "carPhoto");
		server.route("GET", "api/v1/profile/license", this, "license");
		server.route("POST", "api/v1/profile/license", this, "updateLicense");
		server.route("GET", "api/v1/city", this, "cities");
		server.route("GET", "api/v1/balance", this, "balance");
		server.route("POST", "api/v1/orders/history", this, "orders");
		server.route("POST", "api/v1/payment/history", this, "payments");
		server.route("GET", "api/v1/preferences/addresses", this, "addresses");
		server.route("POST", "api/v1/preferences/addresses", this, "addAddress");
		server.route("DELETE", "api/v1/preferences/addresses/(\\d+)", this, "deleteAddress");
		server.route("GET", "api/v1/preferences/drivers", this, "drivers");
		server.route("POST", "api/v1/preferences/drivers", this, "addDriver");
		server.route("DELETE", "api/v1/preferences/drivers/([^/]+)", this, "deleteDriver");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		if (name.equals("cities")) {
			return cities(call.query("countryCode"), call.query("companyId"));
		}
		Store.User user = call.user();
		switch (name) {
			case "profile":
				return profile(user);
			case "updateProfile": {
				JsonObject body = call.json();
				String email = Server.str(body, "email");
				if (email != null && !email.equalsIgnoreCase(user.email)) {
					changeEmail(user, email);
				}
				String phone = Server.str(body, "phone");
				if (phone != null && !phone.equals(user.phone)) {
					user.phone = phone;
					user.status |= 1;
					Accounts.sendSms(store, user);
				}
				String cityId = Server.str(body, "cityId");
				if (cityId != null && !"0".equals(cityId)) {
					if (store.city((int) Accounts.number(cityId)) == null) {
						throw new Server.Fail(400, 400, "unknown city", "cityId");
					}
					user.cityId = (int) Accounts.number(cityId);
				}
				user.firstName = or(Server.str(body, "firstName"), user.firstName);
				user.lastName = or(Server.str(body, "lastName"), user.lastName);
				return profile(user);
			}
			case "email": {
				JsonObject body = call.json();
				if (!user.password.equals(Server.str(body, "password"))) {
					throw new Server.Fail(400, 400, "password is wrong", "password");
				}
				changeEmail(user, Server.str(body, "newEmail", "email"));
				return profile(user);
			}
			case "photo":
				user.photoUrl = upload(call, "profileImage");
				return profile(user);
			case "car":
				return car(user);
			case "updateCar": {
				JsonObject body = call.json();
				JsonObject car = car(user);
				car.addProperty("model", or(Server.str(body, "model"), Server.str(car, "model")));
				car.addProperty("registrationNumber", or(Server.str(body, "registrationNumber"), Server.str(car, "registrationNumber")));
				if (Server.str(body, "seats") != null) {
					car.addProperty("seats", (int) Accounts.number(Server.str(body, "seats")));
				}
				if (Server.str(body, "year") != null) {
					car.addProperty("year", (int) Accounts.number(Server.str(body, "year")));
				}
				user.car = car(user, car);
				return user.car;
			}
			case "carPhoto": {
				JsonObject car = car(user);
				car.addProperty("photoUrl", upload(call, "image"));
				return car;
			}
			case "license":
				return license(user);
			case "updateLicense": {
				Multipart form = call.form();
				JsonObject license = license(user);
				String licenseId = form.text("licenseId");
				if (licenseId == null || licenseId.trim().isEmpty()) {
					throw new Server.Fail(400, 400, "licence number is required", "licenseId");
				}
				license.addProperty("licenseId", licenseId);
				license.addProperty("photoUrl", upload(call, "image"));
				user.status &= ~2;
				return license;
			}
			case "balance": {
				JsonObject o = new JsonObject();
				o.addProperty("amount", user.balance);
				o.add("currency", store.data().get("currency"));
				o.addProperty("bonusAmount", user.bonus);
				return o;
			}
			case "orders":
				return page(user.orders, call.json());
			case "payments":
				return page(user.payments, call.json());
			case "addresses":
				return array(user.addresses);
			case "addAddress": {
				JsonObject address = call.json();
				if (Server.str(address, "address") == null || !address.has("coordinates")) {
					throw new Server.Fail(400, 400, "address and coordinates are required", "address");
				}
				int id = 0;
				for (JsonObject a : user.addresses) {
					id = Math.max(id, a.get("id").getAsInt());
				}
				address.addProperty("id", id + 1);
				address.addProperty("userId", user.id);
				user.addresses.add(address);
				return address;
			}
			case "deleteAddress":
				return remove(user.addresses, "id", call.group(1));
			case "drivers":
				return array(user.drivers);
			case "addDriver": {
				JsonObject driver = call.json();
				String driverId = Server.str(driver, "driverId");
				Store.User known = driverId == null || !driverId.matches("\\d+") ? null : store.byId(Integer.parseInt(driverId));
				if (known == null || !"DRIVER".equals(known.role)) {
					throw new Server.Fail(404, 404, "no such driver", "driverId");
				}
				driver.addProperty("userId", String.valueOf(user.id));
				for (Iterator<JsonObject> i = user.drivers.iterator(); i.hasNext(); ) {
					if (driverId.equals(Server.str(i.next(), "driverId"))) {
						i.remove();
					}
				}
				user.drivers.add(driver);
				return driver;
			}
			case "deleteDriver":
				return remove(user.drivers, "driverId", call.group(1));
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	/** rest/entity/Profile. */
	private JsonObject profile(Store.User user) {
		JsonObject o = new JsonObject();
		o.addProperty("id", user.id);
		o.addProperty("uid", user.id);
		o.addProperty("firstName", user.firstName);
		o.addProperty("lastName", user.lastName);
		o.addProperty("phone", user.phone);
		o.addProperty("email", user.email);
		o.addProperty("photoUrl", store.photoUrl(user));
		o.addProperty("cityId", user.cityId);
		o.addProperty("rating", user.rating);
		o.addProperty("role", user.role);
		return o;
	}

	private void changeEmail(Store.User user, String email) throws Server.Fail {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Server.Fail(400, 400, "e-mail is not valid", "email");
		}
		Store.User other = store.byEmail(email);
		if (other != null && other != user) {
			throw new Server.Fail(400, Accounts.EMAIL_TAKEN, "e-mail is in use", "email");
		}
		user.email = email;
	}

	private String upload(Server.Call call, String field) throws IOException {
		byte[] png = call.form().file(field);
		if (png == null) {
			throw new Server.Fail(400, 400, "an image is required", field);
		}
		return Accounts.image(call, png);
	}

	private JsonObject car(Store.User user) throws Server.Fail {
		if (user.car == null) {
			throw new Server.Fail(404, 404, "no car on this account");
		}
		return user.car;
	}

	private JsonObject license(Store.User user) throws Server.Fail {
		if (user.license == null) {
			if (!"DRIVER".equals(user.role)) {
				throw new Server.Fail(404, 404, "no licence on this account");
			}
			user.license = new JsonObject();
		}
		return user.license;
	}

	/** dao/Car: the sent fields plus its id and the car type its seats make. */
	static JsonObject car(Store.User user, JsonObject car) {
		car.addProperty("id", user.id);
		int type = car.has("seats") && car.get("seats").getAsInt() > 4 ? 4 : 1;
		JsonObject carType = new JsonObject();
		carType.addProperty("id", type + 1);
		carType.addProperty("name", CAR_TYPES[type]);
		car.add("carType", carType);
		return car;
	}

	private JsonArray cities(String countryCode, String companyId) {
		JsonArray result = new JsonArray();
		for (JsonElement e : store.dataArray("cities")) {
			JsonObject city = e.getAsJsonObject();
			if (countryCode != null && !countryCode.isEmpty() && !countryCode.equalsIgnoreCase(Server.str(city, "countryCode"))) {
				continue;
			}
			if (city.has("companies") && (companyId == null || !contains(city.getAsJsonArray("companies"), companyId))) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("cityId", Server.str(city, "cityId"));
			o.addProperty("city", Server.str(city, "city"));
			o.addProperty("countryCode", Server.str(city, "countryCode"));
			result.add(o);
		}
		return result;
	}

	private static boolean contains(JsonArray array, String value) {
		for (JsonElement e : array) {
			if (e.getAsString().equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	/** A history page, newest first: {results, page, pageSize, count} from balance/HistoryToPost. */
	private static JsonObject page(List<JsonObject> items, JsonObject query) throws Server.Fail {
		int page = (int) Accounts.number(Server.str(query, "page"));
		String sizeText = Server.str(query, "pageSize");
		int size = sizeText == null ? 10 : (int) Accounts.number(sizeText);
		List<JsonObject> newest = new ArrayList<>(items);
		Collections.reverse(newest);
		JsonArray results = new JsonArray();
		for (int i = page * size; i >= 0 && i < newest.size() && i < (page + 1) * size; i++) {
			results.add(newest.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("results", results);
		o.addProperty("page", page);
		o.addProperty("pageSize", size);
		o.addProperty("count", items.size());
		return o;
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		return array;
	}

	private static JsonObject remove(List<JsonObject> items, String key, String value) throws Server.Fail {
		for (Iterator<JsonObject> i = items.iterator(); i.hasNext(); ) {
			if (value.equals(Server.str(i.next(), key))) {
				i.remove();
				return Server.message("deleted");
			}
		}
		throw new Server.Fail(404, 404, "not found");
	}

	private static String or(String value, String otherwise) {
		return value != null ? value : otherwise;
	}
}
