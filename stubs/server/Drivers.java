// Part of the replacement backend (see Server): drivers going online and offline, their position
// reports, coordinates by id and in a box, latest orders, their rates within the city's limits and
// the city medians, cars nearby with their ETA, car and city rates and trip estimates. Rates come
// from the data file: each city's base, per-km and per-minute prices scaled by the car type's
// factor, priced by the data file's formula (the one the driver's app evaluates with exp4j).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Drivers implements Server.Area {

	static final int INVALID_STATUS = 2001, LOW_RATING = 2012;
	static final String RATE_TYPE = "BY_DISTANCE";

	private final Store store;

	Drivers(Server server) {
		store = server.getStore();
		server.route("GET", "api/v1/mode/online", this, "online");
		server.route("GET", "api/v1/mode/offline", this, "offline");
		server.route("POST", "api/v1/coordinates/my", this, "report");
		server.route("GET", "api/v1/coordinates/near", this, "box");
		server.route("GET", "api/v1/coordinates/(\\d+)", this, "position");
		server.route("GET", "api/v1/orders/latest", this, "latest");
		server.route("GET", "api/v1/profile/rate", this, "rates");
		server.route("GET", "api/v1/profile/rate/restriction", this, "restriction");
		server.route("POST", "api/v1/profile/rate/([^/]+)", this, "setRate");
		server.route("POST", "api/v1/cars/nearby", this, "nearby");
		server.route("POST", "api/v1/cars/rates", this, "carRates");
		server.route("POST", "api/v1/city/rates", this, "cityRates");
		server.route("POST", "api/v1/trips/estimates", this, "estimates");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		switch (name) {
			case "online": {
				Store.User driver = driver(call);
				if (driver.status != 0 || driver.car == null) {
					throw new Server.Fail(400, INVALID_STATUS, "confirm the phone and the licence first");
				}
				if (driver.rating < dispatch("minRatingOnline")) {
					throw new Server.Fail(400, LOW_RATING, "the rating is too low to take orders");
				}
				driver.online = true;
				return Server.message("online");
			}
			case "offline": {
				Store.User driver = driver(call);
				// An order proposed to the driver goes on to the next one when its proposal expires.
				driver.online = false;
				return Server.message("offline");
			}
			case "report": {
				Store.User driver = driver(call);
				JsonObject body = call.json();
				JsonObject at = body.getAsJsonObject("coordinates");
				if (at == null || !at.has("latitude") || !at.has("longitude")) {
					throw new Server.Fail(400, 400, "coordinates are required", "coordinates");
				}
				driver.latitude = at.get("latitude").getAsDouble();
				driver.longitude = at.get("longitude").getAsDouble();
				driver.direction = body.has("direction") ? body.get("direction").getAsDouble() : 0;
				driver.fixTime = System.currentTimeMillis();
				JsonObject city = cityAt(store, driver.latitude, driver.longitude);
				if (city != null) {
					driver.cityId = city.get("cityId").getAsInt();
				}
				return Server.message("position saved");
			}
			case "position": {
				call.user();
				Store.User driver = store.byId(Integer.parseInt(call.group(1)));
				if (driver == null || driver.fixTime == 0) {
					throw new Server.Fail(404, 404, "no position for this driver");
				}
				JsonObject o = new JsonObject();
				o.add("coordinates", coordinates(driver.latitude, driver.longitude));
				o.addProperty("busy", driver.order != null);
				o.addProperty("direction", driver.direction);
				return o;
			}
			case "box": {
				call.user();
				double top = Accounts.number(call.query("topLeft.latitude")), left = Accounts.number(call.query("topLeft.longitude"));
				double bottom = Accounts.number(call.query("bottomRight.latitude")), right = Accounts.number(call.query("bottomRight.longitude"));
				JsonArray result = new JsonArray();
				for (Store.User driver : onlineDrivers()) {
					if (driver.latitude <= Math.max(top, bottom) && driver.latitude >= Math.min(top, bottom)
							&& driver.longitude >= Math.min(left, right) && driver.longitude <= Math.max(left, right)) {
						JsonObject o = new JsonObject();
						o.addProperty("userId", driver.id);
						o.add("coordinates", coordinates(driver.latitude, driver.longitude));
						o.addProperty("busy", driver.order != null);
						result.add(o);
					}
				}
				return result;
			}
			case "latest": {
				Store.User driver = driver(call);
				long since = System.currentTimeMillis() - 3600000L;
				JsonArray result = new JsonArray();
				for (Store.Order order : store.orders.values()) {
					if (order.created >= since && order.cityId == driver.cityId) {
						JsonObject o = new JsonObject();
						o.addProperty("id", order.id);
						o.add("coordinates", order.json.get("from"));
						o.addProperty("createdAt", order.created);
						o.addProperty("cityId", driver.cityId);
						result.add(o);
					}
				}
				return result;
			}
			case "rates": {
				Store.User driver = driver(call);
				JsonArray result = new JsonArray();
				JsonObject city = store.city(driver.cityId);
				if (city != null) {
					result.add(driverRate(city, driver, carType(driver)));
				}
				return result;
			}
			case "restriction": {
				Store.User driver = driver(call);
				String cityId = call.query("cityId");
				return restriction(city(cityId == null || cityId.isEmpty() || "null".equals(cityId) ? driver.cityId : (int) Accounts.number(cityId)), driver);
			}
			case "setRate": {
				Store.User driver = driver(call);
				JsonObject body = call.json();
				String[] id = call.group(1).split("-");
				JsonObject city = city(id.length == 2 ? (int) Accounts.number(id[0]) : driver.cityId);
				if (id.length != 2 || !id[1].equals(carType(driver))) {
					throw new Server.Fail(400, 400, "this rate is not for the driver's car type", "id");
				}
				double value = Accounts.number(Server.str(body, "value"));
				JsonObject limits = carRates(city, id[1]);
				if (value < limits.get("minRate").getAsDouble() - 1e-9 || value > limits.get("maxRate").getAsDouble() + 1e-9) {
					throw new Server.Fail(400, 400, "the rate is outside the city's limits", "value");
				}
				driver.rateValue = value;
				driver.cityId = city.get("cityId").getAsInt();
				return restriction(city, driver);
			}
			case "nearby":
				return nearby(call.json());
			case "carRates": {
				JsonObject body = call.json();
				String cityId = Server.str(body, "cityId");
				JsonObject city = city(cityId == null ? 0 : (int) Accounts.number(cityId));
				JsonArray result = new JsonArray();
				for (JsonElement type : store.dataArray("carTypes")) {
					String typeName = Server.str(type.getAsJsonObject(), "name");
					if (Server.str(body, "carType") == null || typeName.equals(Server.str(body, "carType"))) {
						result.add(carTypeRates(city, type.getAsJsonObject()));
					}
				}
				return result;
			}
			case "cityRates": {
				JsonObject at = call.json();
				JsonObject city = cityAt(store, number(at, "latitude"), number(at, "longitude"));
				if (city == null) {
					throw new Server.Fail(404, 404, "no service here");
				}
				JsonArray result = new JsonArray();
				for (JsonElement type : store.dataArray("carTypes")) {
					result.add(carRates(city, Server.str(type.getAsJsonObject(), "name")));
				}
				return result;
			}
			case "estimates": {
				JsonObject body = call.json();
				JsonObject from = body.getAsJsonObject("from");
				JsonObject city = from == null ? null : cityAt(store, number(from, "latitude"), number(from, "longitude"));
				if (city == null) {
					throw new Server.Fail(404, 404, "no service here");
				}
				Map<String, Double> trip = new HashMap<>();
				trip.put("D", Accounts.number(Server.str(body, "distance")));
				trip.put("T", Accounts.number(Server.str(body, "time")));
				JsonArray estimates = new JsonArray();
				for (JsonElement type : store.dataArray("carTypes")) {
					String typeName = Server.str(type.getAsJsonObject(), "name");
					JsonObject rate = orderRate(store, city, typeName, median(city, typeName), 0);
					JsonObject o = new JsonObject();
					o.add("carType", carType(type.getAsJsonObject()));
					o.addProperty("totalPrice", String.format(java.util.Locale.US, "%.2f", price(rate, trip)));
					o.add("currency", store.data().get("currency"));
					estimates.add(o);
				}
				JsonObject result = new JsonObject();
				result.addProperty("distance", Server.str(body, "distance"));
				result.add("estimates", estimates);
				return result;
			}
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	/** CarsNearby: the city at the point, its car types, free online drivers within reach and minutes to the nearest of each type. */
	private JsonObject nearby(JsonObject at) throws Server.Fail {
		double lat = number(at, "latitude"), lng = number(at, "longitude");
		JsonObject city = cityAt(store, lat, lng);
		if (city == null) {
			throw new Server.Fail(404, 404, "no service here");
		}
		JsonArray types = new JsonArray();
		for (JsonElement type : store.dataArray("carTypes")) {
			types.add(type.getAsJsonObject().get("name"));
		}
		JsonArray cars = new JsonArray();
		JsonObject estimates = new JsonObject();
		for (Store.User driver : freeDriversNear(lat, lng, null)) {
			JsonObject car = new JsonObject();
			car.addProperty("id", driver.id);
			car.addProperty("direction", driver.direction);
			car.add("coordinates", coordinates(driver.latitude, driver.longitude));
			car.addProperty("type", carType(driver));
			cars.add(car);
			if (!estimates.has(carType(driver))) {
				estimates.addProperty(carType(driver), minutes(distanceKm(lat, lng, driver.latitude, driver.longitude)));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("cityId", city.get("cityId").getAsInt());
		o.add("types", types);
		o.add("cars", cars);
		o.add("estimates", estimates);
		return o;
	}

	/** Online drivers without an order within the search radius, of the car type (any when null), nearest first. */
	List<Store.User> freeDriversNear(final double lat, final double lng, String type) {
		List<Store.User> found = new ArrayList<>();
		for (Store.User driver : onlineDrivers()) {
			if (driver.order == null && (type == null || type.equals(carType(driver)))
					&& distanceKm(lat, lng, driver.latitude, driver.longitude) <= dispatch("searchRadiusKm")) {
				found.add(driver);
			}
		}
		Collections.sort(found, new java.util.Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				return Double.compare(distanceKm(lat, lng, a.latitude, a.longitude), distanceKm(lat, lng, b.latitude, b.longitude));
			}
		});
		return found;
	}

	private List<Store.User> onlineDrivers() {
		List<Store.User> drivers = new ArrayList<>();
		for (Store.User user : store.users()) {
			if (user.online && user.fixTime > 0 && "DRIVER".equals(user.role)) {
				drivers.add(user);
			}
		}
		return drivers;
	}

	/** Restriction: per car type of the city its limits (carRates), the medians and the driver's own rates, index by index. */
	private JsonObject restriction(JsonObject city, Store.User driver) {
		JsonArray carRates = new JsonArray(), medians = new JsonArray(), own = new JsonArray();
		// The driver's own car type comes first: the app saves the first of its rates.
		List<String> types = new ArrayList<>();
		types.add(carType(driver));
		for (JsonElement type : store.dataArray("carTypes")) {
			if (!types.contains(Server.str(type.getAsJsonObject(), "name"))) {
				types.add(Server.str(type.getAsJsonObject(), "name"));
			}
		}
		for (String typeName : types) {
			carRates.add(carRates(city, typeName));
			JsonObject median = rateJson(city, typeName, median(city, typeName), true);
			medians.add(median);
			own.add(driverRate(city, driver, typeName));
		}
		JsonObject o = new JsonObject();
		o.add("carRates", carRates);
		o.add("medianDriverRates", medians);
		o.add("driverRates", own);
		o.addProperty("rateType", RATE_TYPE);
		return o;
	}

	/** DriverRate / MedianDriverRate of the driver for a car type: in use only for the driver's own car type. */
	private JsonObject driverRate(JsonObject city, Store.User driver, String type) {
		boolean own = type.equals(carType(driver));
		JsonObject o = rateJson(city, type, own && driver.rateValue > 0 ? driver.rateValue : median(city, type), own);
		o.addProperty("driverId", driver.id);
		return o;
	}

	private JsonObject rateJson(JsonObject city, String type, double value, boolean inUse) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Server.str(city, "cityId") + "-" + type);
		o.addProperty("cityId", Server.str(city, "cityId"));
		o.addProperty("rateType", RATE_TYPE);
		o.addProperty("value", Math.round(value * 100) / 100.0);
		o.add("currency", store.data().get("currency"));
		o.addProperty("inUse", inUse);
		return o;
	}

	/** The median of the rates drivers of the city chose for the car type; the city's standard value when none chose. */
	double median(JsonObject city, String type) {
		List<Double> values = new ArrayList<>();
		for (Store.User user : store.users()) {
			if ("DRIVER".equals(user.role) && user.rateValue > 0 && user.cityId == city.get("cityId").getAsInt() && type.equals(carType(user))) {
				values.add(user.rateValue);
			}
		}
		if (values.isEmpty()) {
			return standard(store, city, type);
		}
		Collections.sort(values);
		int n = values.size();
		return n % 2 == 1 ? values.get(n / 2) : (values.get(n / 2 - 1) + values.get(n / 2)) / 2;
	}

	/** CarRates: id, limits of the driver's value, currency, rate details (at the median) and the car type. */
	JsonObject carRates(JsonObject city, String type) {
		double standard = standard(store, city, type);
		JsonObject limits = store.data().getAsJsonObject("rateLimits");
		JsonObject o = new JsonObject();
		o.addProperty("id", Server.str(city, "cityId") + "-" + type);
		o.addProperty("minRate", Math.round(standard * limits.get("min").getAsDouble() * 10) / 10.0);
		o.addProperty("maxRate", Math.round(standard * limits.get("max").getAsDouble() * 10) / 10.0);
		o.add("currency", store.data().get("currency"));
		o.add("rateDetails", orderRate(store, city, type, median(city, type), 0).get("rateDetails"));
		o.addProperty("rateType", RATE_TYPE);
		o.add("carType", carType(type(store, type)));
		return o;
	}

	/** CarTypeRates at the city's median for the car type, in the figures the passenger's tariff dialog shows. */
	private JsonObject carTypeRates(JsonObject city, JsonObject type) {
		String typeName = Server.str(type, "name");
		double value = median(city, typeName);
		JsonObject attributes = orderRate(store, city, typeName, value, 0).getAsJsonObject("rateDetails").getAsJsonObject("attributes");
		double perMin = attributes.get("CRTR").getAsDouble() * value;
		JsonObject o = new JsonObject();
		o.addProperty("landingPrice", round(attributes.get("LP").getAsDouble() + attributes.get("LPR").getAsDouble() * value));
		o.addProperty("ratePerKm", round(attributes.get("CRDR").getAsDouble() * value));
		o.addProperty("ratePerMin", round(perMin));
		o.add("currency", store.data().get("currency"));
		o.addProperty("timeIncluded", attributes.get("LPT").getAsDouble());
		o.addProperty("distanceIncluded", attributes.get("LPD").getAsDouble());
		o.addProperty("complex", false);
		o.add("carType", carType(type));
		o.addProperty("rateType", RATE_TYPE);
		o.addProperty("unit", Server.str(city, "unit"));
		o.addProperty("downtimeSpeed", store.data().getAsJsonObject("rateDetails").get("downtimeSpeed").getAsDouble());
		o.addProperty("downtimeIncluded", attributes.get("LPDT").getAsDouble());
		o.addProperty("downtimeRatePerMin", round(perMin));
		return o;
	}

	/**
	 * OrderRate for a driver's value V (per km) in the city for the car type: the data file's formula
	 * with the attributes LP, LPR (boarding per V), CRDR and CRTR (per-km and per-minute parts of V), V
	 * and the included distance, time and downtime; the promo code's discount is kept beside it.
	 */
	static JsonObject orderRate(Store store, JsonObject city, String type, double value, double discount) {
		JsonObject rate = city.getAsJsonObject("rate");
		JsonObject details = store.data().getAsJsonObject("rateDetails").deepCopy();
		JsonObject attributes = details.getAsJsonObject("attributes");
		attributes.addProperty("LPR", rate.get("base").getAsDouble() / rate.get("perKm").getAsDouble());
		attributes.addProperty("CRDR", 1.0);
		attributes.addProperty("CRTR", rate.get("perMin").getAsDouble() / rate.get("perKm").getAsDouble());
		attributes.addProperty("V", value);
		details.addProperty("complex", false);
		JsonObject o = new JsonObject();
		o.addProperty("id", city.get("cityId").getAsInt() * 100 + type(store, type).get("id").getAsInt());
		o.addProperty("rateType", RATE_TYPE);
		o.addProperty("inUse", true);
		o.addProperty("value", value);
		o.add("currency", store.data().get("currency"));
		o.addProperty("chargePercentage", attributes.get("CR").getAsDouble());
		o.add("rateDetails", details);
		o.addProperty("promoCodeDiscount", discount);
		return o;
	}

	/** The order rate's formula for a trip (D km, T min, DT downtime min, DO and TO outside), less the discount. */
	static double price(JsonObject orderRate, Map<String, Double> trip) throws Server.Fail {
		JsonObject details = orderRate.getAsJsonObject("rateDetails");
		Map<String, Double> vars = new HashMap<>();
		for (String name : new String[]{"D", "T", "DT", "DO", "TO"}) {
			vars.put(name, trip.containsKey(name) ? trip.get(name) : 0.0);
		}
		for (Map.Entry<String, JsonElement> e : details.getAsJsonObject("attributes").entrySet()) {
			vars.put(e.getKey(), e.getValue().getAsDouble());
		}
		double total = new Formula(Server.str(details, "formula"), vars).value();
		return round(total * (1 - orderRate.get("promoCodeDiscount").getAsDouble() / 100));
	}

	/** The city's standard value (per km) for the car type: its per-km price times the type's factor. */
	static double standard(Store store, JsonObject city, String type) {
		return city.getAsJsonObject("rate").get("perKm").getAsDouble() * type(store, type).get("factor").getAsDouble();
	}

	static JsonObject type(Store store, String name) {
		for (JsonElement e : store.dataArray("carTypes")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return store.dataArray("carTypes").get(1).getAsJsonObject();
	}

	/** rest/entity/CarType (and CarTypeInformation): id, name, seats. */
	static JsonObject carType(JsonObject type) {
		JsonObject o = new JsonObject();
		o.add("id", type.get("id"));
		o.add("name", type.get("name"));
		o.add("seats", type.get("seats"));
		return o;
	}

	static String carType(Store.User driver) {
		return driver.car == null ? "STANDARD" : Server.str(driver.car.getAsJsonObject("carType"), "name");
	}

	/** The served city whose centre is nearest the point within its radius, or null. */
	static JsonObject cityAt(Store store, double lat, double lng) {
		JsonObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (JsonElement e : store.dataArray("cities")) {
			JsonObject city = e.getAsJsonObject();
			double km = distanceKm(lat, lng, city.get("lat").getAsDouble(), city.get("lng").getAsDouble());
			if (km <= city.get("radiusKm").getAsDouble() && km < bestKm) {
				best = city;
				bestKm = km;
			}
		}
		return best;
	}

	private JsonObject city(int id) throws Server.Fail {
		JsonObject city = store.city(id);
		if (city == null) {
			throw new Server.Fail(404, 404, "unknown city", "cityId");
		}
		return city;
	}

	private Store.User driver(Server.Call call) throws Server.Fail {
		Store.User user = call.user();
		if (!"DRIVER".equals(user.role)) {
			throw new Server.Fail(403, 403, "drivers only");
		}
		return user;
	}

	private double dispatch(String name) {
		return store.data().getAsJsonObject("dispatch").get(name).getAsDouble();
	}

	/** Minutes to drive a straight distance at the data file's city speed, at least one. */
	int minutes(double km) {
		return Math.max(1, (int) Math.ceil(km / dispatch("speedKmh") * 60));
	}

	static JsonObject coordinates(double lat, double lng) {
		JsonObject o = new JsonObject();
		o.addProperty("latitude", lat);
		o.addProperty("longitude", lng);
		return o;
	}

	static double number(JsonObject o, String key) throws Server.Fail {
		if (o == null || !o.has(key)) {
			throw new Server.Fail(400, 400, key + " is required", key);
		}
		return o.get(key).getAsDouble();
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** A formula of numbers, variables, + - * /, brackets and min/max of two, as the app's exp4j reads it. */
	private static class Formula {
		private final String text;
		private final Map<String, Double> vars;
		private int at;

		Formula(String text, Map<String, Double> vars) {
			this.text = text.replace(" ", "");
			this.vars = vars;
		}

		double value() throws Server.Fail {
			double v = sum();
			// exp4j also reads the ^ and % operators, but here parsing stops at any character
			// other than + - * / and brackets, so a formula using them fails with this 500 instead
			// of being evaluated.
			if (at != text.length()) {
				throw new Server.Fail(500, 500, "bad rate formula at " + at);
			}
			return v;
		}

		private double sum() throws Server.Fail {
			double v = product();
			while (at < text.length() && (text.charAt(at) == '+' || text.charAt(at) == '-')) {
				v = text.charAt(at++) == '+' ? v + product() : v - product();
			}
			return v;
		}

		private double product() throws Server.Fail {
			double v = operand();
			while (at < text.length() && (text.charAt(at) == '*' || text.charAt(at) == '/')) {
				v = text.charAt(at++) == '*' ? v * operand() : v / operand();
			}
			return v;
		}

		private double operand() throws Server.Fail {
			if (at < text.length() && text.charAt(at) == '-') {
				at++;
				return -operand();
			}
			if (at < text.length() && text.charAt(at) == '(') {
				at++;
				double v = sum();
				at++;
				return v;
			}
			int start = at;
			while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || text.charAt(at) == '.')) {
				at++;
			}
			String token = text.substring(start, at);
			// exp4j's built-in one-argument functions such as sqrt or abs are not known here: any
			// name followed by a bracket is read as two comma-separated arguments, giving the
			// smaller one for "min" and the larger one for every other name.
			if (at < text.length() && text.charAt(at) == '(') {
				at++;
				double a = sum();
				at++;
				double b = sum();
				at++;
				return token.equals("min") ? Math.min(a, b) : Math.max(a, b);
			}
			if (Character.isDigit(token.isEmpty() ? 'x' : token.charAt(0))) {
				return Double.parseDouble(token);
			}
			if (!vars.containsKey(token)) {
				throw new Server.Fail(500, 500, "unknown variable in the rate formula: " + token);
			}
			return vars.get(token);
		}
	}
}
