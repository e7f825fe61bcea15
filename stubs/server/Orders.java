// Part of the replacement backend (see Server): orders and their dispatch. A new order is proposed
// to the nearest online free driver of its car type (ORDER_PROPOSAL on the driver's channel, with an
// expiry); unanswered or declined it goes to the next, and with none left the passenger gets
// CAR_NOT_FOUND. Accept, arrival, completion (priced by the city's rate) and cancellation move both
// sides' messages; feedback, tips and the order's details as the app polls them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Orders implements Server.Area {

	static final String SEARCHING = "SEARCHING", IN_PROGRESS = "IN_PROGRESS", CAR_NOT_FOUND = "CAR_NOT_FOUND",
			COMPLETED = "COMPLETED", CANCELLED = "CANCELLED";
	private static final int NO_CARD = 3001;
	private static final double[] TIP_PERCENTS = {10, 15, 20};

	private final Server server;
	private final Store store;
	private final Drivers drivers;

	Orders(Server server, Drivers drivers) {
		this.server = server;
		this.store = server.getStore();
		this.drivers = drivers;
		server.route("POST", "api/v1/orders/new", this, "new");
		server.route("POST", "api/v1/orders/accept", this, "accept");
		server.route("POST", "api/v1/orders/arrive", this, "arrive");
		server.route("POST", "api/v1/orders/complete", this, "complete");
		server.route("POST", "api/v1/orders/cancel", this, "cancel");
		server.route("POST", "api/v1/orders/feedbacks", this, "feedback");
		server.route("GET", "api/v1/orders/(\\d+)/details", this, "details");
		server.route("GET", "api/v1/orders/(\\d+)/tips", this, "tips");
		server.route("POST", "api/v1/tips/(\\d+)/pay", this, "payTip");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		Store.User user = call.user();
		switch (name) {
			case "new":
				return newOrder(user, call.json());
			case "accept": {
				Store.Order order = order(call.json());
				if (order.proposedTo != user || !SEARCHING.equals(order.status)) {
					throw new Server.Fail(400, 400, "the order is no longer offered to you");
				}
				order.driver = user;
				order.proposedTo = null;
				setStatus(order, IN_PROGRESS);
				order.json.addProperty("driverId", user.id);
				publish(order.passenger, container(message("ORDER_ACCEPT", order), order, order.passenger));
				return Server.message("order accepted");
			}
			case "arrive": {
				Store.Order order = driven(user, call.json());
				publish(order.passenger, message("CAR_ARRIVED", order));
				return Server.message("arrival sent");
			}
			case "complete":
				return complete(user, call.json());
			case "cancel": {
				JsonObject body = call.json();
				Store.Order order = order(body);
				if (!SEARCHING.equals(order.status) && !IN_PROGRESS.equals(order.status)) {
					throw new Server.Fail(400, 400, "the order is " + order.status.toLowerCase());
				}
				Server.log("order " + order.id + " cancelled by " + user.email + ": " + Server.str(body, "comment"));
				if (user == order.proposedTo) {
					user.order = null;
					dispatch(order);
					return Server.message("order declined");
				}
				if (user != order.passenger && user != order.driver) {
					throw new Server.Fail(403, 403, "not your order");
				}
				Store.User other = user == order.passenger ? (order.driver != null ? order.driver : order.proposedTo) : order.passenger;
				setStatus(order, CANCELLED);
				order.cancelReason = Server.str(body, "comment");
				release(order);
				if (other != null) {
					publish(other, message("ORDER_CANCEL", order));
				}
				return Server.message("order cancelled");
			}
			case "feedback": {
				JsonObject body = call.json();
				Store.Order order = order(body);
				Store.User target = user == order.passenger ? order.driver : user == order.driver ? order.passenger : null;
				if (target == null) {
					throw new Server.Fail(403, 403, "not your order");
				}
				double value = Accounts.number(Server.str(body, "value"));
				if (value < 1 || value > 5) {
					throw new Server.Fail(400, 400, "a rating is from 1 to 5", "value");
				}
				if (!order.rated.add(user.id)) {
					throw new Server.Fail(400, 400, "this order was rated already");
				}
				// The first rating of 5 a new account starts with counts as one vote.
				target.rating = (target.rating * (target.ratings + 1) + value) / (target.ratings + 2);
				target.ratings++;
				return Server.message("thank you");
			}
			case "details": {
				Store.Order order = store.orders.get(Integer.parseInt(call.group(1)));
				if (order == null || (user != order.passenger && user != order.driver && user != order.proposedTo)) {
					throw new Server.Fail(404, 404, "no such order");
				}
				JsonObject o = new JsonObject();
				o.addProperty("uid", store.randomHex(8));
				return container(o, order, user);
			}
			case "tips": {
				Store.Order order = store.orders.get(Integer.parseInt(call.group(1)));
				if (order == null || user != order.passenger) {
					throw new Server.Fail(404, 404, "no such order");
				}
				JsonArray tips = new JsonArray();
				for (JsonObject tip : order.tips) {
					tips.add(tip);
				}
				return tips;
			}
			case "payTip": {
				int id = Integer.parseInt(call.group(1));
				Store.Order order = store.orders.get(id / 10);
				JsonObject tip = null;
				for (JsonObject t : order == null || user != order.passenger ? new java.util.ArrayList<JsonObject>() : order.tips) {
					tip = t.get("id").getAsInt() == id ? t : tip;
					if (t.has("paid")) {
						throw new Server.Fail(400, 400, "a tip was paid for this order already");
					}
				}
				if (tip == null) {
					throw new Server.Fail(404, 404, "no such tip");
				}
				String token = Server.str(call.json(), "cardToken");
				if (!hasCard(user, token)) {
					throw new Server.Fail(400, NO_CARD, "no such card", "cardToken");
				}
				double amount = tip.get("amount").getAsDouble();
				tip.addProperty("paid", true);
				order.driver.balance = Drivers.round(order.driver.balance + amount);
				Server.log("charged card " + token + " of " + user.email + " a tip of " + amount + " for order " + order.id);
				return "tip of " + amount + " paid";
			}
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	private JsonObject newOrder(Store.User passenger, JsonObject body) throws IOException {
		if (!"PASSENGER".equals(passenger.role)) {
			throw new Server.Fail(403, 403, "passengers only");
		}
		if ((passenger.status & 1) != 0) {
			throw new Server.Fail(400, Drivers.INVALID_STATUS, "confirm the phone first");
		}
		if (passenger.order != null) {
			throw new Server.Fail(400, 400, "an order is under way already");
		}
		JsonObject from = body.getAsJsonObject("coordinatesFrom");
		JsonObject city = Drivers.cityAt(store, Drivers.number(from, "latitude"), Drivers.number(from, "longitude"));
		if (city == null) {
			throw new Server.Fail(404, 404, "no service here");
		}
		String token = Server.str(body, "paymentCardToken");
		if (token != null && !hasCard(passenger, token)) {
			throw new Server.Fail(400, NO_CARD, "no such card", "paymentCardToken");
		}
		JsonObject options = body.has("options") ? body.getAsJsonObject("options") : new JsonObject();
		Store.Order order = new Store.Order();
		order.id = store.orders.size() + 1;
		order.carType = Server.str(Drivers.type(store, Server.str(options, "type")), "name");
		order.passenger = passenger;
		order.created = System.currentTimeMillis();
		order.cityId = city.get("cityId").getAsInt();
		order.cardToken = token;
		JsonObject o = order.json;
		o.addProperty("id", order.id);
		o.addProperty("passengerId", passenger.id);
		o.addProperty("driverId", 0);
		o.add("from", from);
		o.add("to", body.get("coordinatesTo"));
		o.addProperty("addressFrom", Server.str(body, "addressFrom"));
		o.addProperty("addressTo", Server.str(body, "addressTo"));
		o.addProperty("totalPrice", 0);
		o.addProperty("comment", Server.str(body, "comment"));
		o.addProperty("seats", options.has("passengers") ? options.get("passengers").getAsInt() : 1);
		o.addProperty("distance", 0);
		o.addProperty("time", 0);
		o.addProperty("downtime", 0);
		o.addProperty("promoCode", Server.str(body, "promoCode"));
		store.orders.put(order.id, order);
		passenger.order = order;
		setStatus(order, SEARCHING);
		dispatch(order);
		return o;
	}

	/** Proposes the order to the nearest free driver of its type not asked yet; with none left the passenger gets CAR_NOT_FOUND. */
	private void dispatch(Store.Order order) {
		order.proposedTo = null;
		JsonObject from = order.json.getAsJsonObject("from");
		int seats = order.json.get("seats").getAsInt();
		for (Store.User driver : drivers.freeDriversNear(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(), order.carType)) {
			if (!order.asked.contains(driver) && (!driver.car.has("seats") || driver.car.get("seats").getAsInt() >= seats)) {
				propose(order, driver);
				return;
			}
		}
		setStatus(order, CAR_NOT_FOUND);
		order.passenger.order = null;
		publish(order.passenger, message(CAR_NOT_FOUND, order));
	}

	private void propose(final Store.Order order, final Store.User driver) {
		order.proposedTo = driver;
		order.asked.add(driver);
		driver.order = order;
		JsonObject city = store.city(order.cityId);
		double value = driver.rateValue > 0 ? driver.rateValue : drivers.median(city, order.carType);
		order.json.add("orderRate", Drivers.orderRate(store, city, order.carType, value, discount(Server.str(order.json, "promoCode"))));
		long seconds = store.data().getAsJsonObject("dispatch").get("proposalSeconds").getAsLong();
		long expires = System.currentTimeMillis() + seconds * 1000;
		JsonObject proposal = message("ORDER_PROPOSAL", order);
		proposal.addProperty("expirationDate", String.valueOf(expires));
		publish(driver, container(proposal, order, driver));
		server.later(seconds * 1000 + 1000, new Runnable() {
			@Override
			public void run() {
				if (order.proposedTo == driver && SEARCHING.equals(order.status)) {
					Server.log("order " + order.id + ": no answer from driver " + driver.id);
					driver.order = null;
					dispatch(order);
				}
			}
		});
	}

	private JsonObject complete(Store.User driver, JsonObject body) throws IOException {
		Store.Order order = driven(driver, body);
		Map<String, Double> trip = new HashMap<>();
		for (String[] pair : new String[][]{{"D", "distance"}, {"T", "time"}, {"DT", "downtime"}, {"DO", "distanceOutside"}, {"TO", "timeOutside"}}) {
			trip.put(pair[0], Accounts.number(Server.str(body, pair[1])));
		}
		JsonObject rate = order.json.getAsJsonObject("orderRate");
		double price = Drivers.price(rate, trip);
		JsonObject o = order.json;
		o.addProperty("distance", trip.get("D"));
		o.addProperty("time", trip.get("T"));
		o.addProperty("downtime", trip.get("DT"));
		o.addProperty("totalPrice", price);
		if (body.has("destinationCoordinates") && body.get("destinationCoordinates").isJsonObject()) {
			o.add("to", body.get("destinationCoordinates"));
		}
		if (Server.str(body, "destinationAddress") != null) {
			o.addProperty("addressTo", Server.str(body, "destinationAddress"));
		}
		setStatus(order, COMPLETED);
		JsonObject history = new JsonObject();
		history.addProperty("id", order.id);
		history.addProperty("createdDate", order.created);
		for (String key : new String[]{"distance", "addressFrom", "addressTo", "time", "totalPrice", "orderRate"}) {
			history.add(key, o.get(key));
		}
		order.passenger.orders.add(history);
		driver.orders.add(history);
		double charge = price * rate.get("chargePercentage").getAsDouble() / 100;
		if (order.cardToken != null) {
			// Paid by card: the service keeps its charge and credits the rest to the driver; tips are offered.
			driver.balance = Drivers.round(driver.balance + price - charge);
			Server.log("charged card " + order.cardToken + " of " + order.passenger.email + " " + price + " for order " + order.id);
			for (int i = 0; i < TIP_PERCENTS.length; i++) {
				JsonObject tip = new JsonObject();
				tip.addProperty("id", order.id * 10 + i);
				tip.addProperty("amount", Math.max(1, Math.ceil(price * TIP_PERCENTS[i] / 100 * 2) / 2));
				order.tips.add(tip);
			}
		} else {
			// Paid in cash to the driver, who owes the service its charge.
			driver.balance = Drivers.round(driver.balance - charge);
		}
		release(order);
		publish(order.passenger, completed(order, driver));
		publish(driver, completed(order, order.passenger));
		return Server.message("order completed, price " + price);
	}

	/** OrderCompletedDao: the order and the other side's user. */
	private JsonObject completed(Store.Order order, Store.User other) {
		JsonObject o = message("ORDER_COMPLETE", order);
		o.add("order", order.json);
		o.add("user", user(other, order));
		return o;
	}

	/** The order the driver accepted (IN_PROGRESS) that the body's orderId names. */
	private Store.Order driven(Store.User driver, JsonObject body) throws Server.Fail {
		Store.Order order = order(body);
		if (order.driver != driver || !IN_PROGRESS.equals(order.status)) {
			throw new Server.Fail(400, 400, "not an order under way of this driver");
		}
		return order;
	}

	private Store.Order order(JsonObject body) throws Server.Fail {
		String id = Server.str(body, "orderId");
		Store.Order order = id == null || !id.matches("\\d+") ? null : store.orders.get(Integer.parseInt(id));
		if (order == null) {
			throw new Server.Fail(404, 404, "no such order", "orderId");
		}
		return order;
	}

	private static void setStatus(Store.Order order, String status) {
		order.status = status;
		order.json.addProperty("status", status);
	}

	private static void release(Store.Order order) {
		for (Store.User user : new Store.User[]{order.passenger, order.driver, order.proposedTo}) {
			if (user != null && user.order == order) {
				user.order = null;
			}
		}
		order.proposedTo = null;
	}

	/** A push message as XmppMessageParser reads it: type first, a unique uid, the order id. */
	private JsonObject message(String type, Store.Order order) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("uid", store.randomHex(16));
		o.addProperty("orderId", order.id);
		return o;
	}

	/** OrderContainer as the viewer sees it: the other side's user and rating, the order, the car and where the other side is. */
	private JsonObject container(JsonObject o, Store.Order order, Store.User viewer) {
		Store.User other = viewer == order.passenger ? order.driver : order.passenger;
		Store.User driver = viewer == order.passenger ? order.driver : viewer;
		if (other != null) {
			o.add("user", user(other, order));
			JsonObject rating = new JsonObject();
			rating.addProperty("id", other.id);
			rating.addProperty("userId", other.id);
			rating.addProperty("value", Math.round(other.rating * 10) / 10.0);
			o.add("userRating", rating);
		}
		o.add("order", order.json);
		if (driver != null && driver.car != null) {
			o.add("car", driver.car);
		}
		if (viewer == order.passenger && driver != null) {
			o.add("coordinates", Drivers.coordinates(driver.latitude, driver.longitude));
		} else {
			o.add("coordinates", order.json.get("from"));
		}
		return o;
	}

	/** rest/entity/User of the other side, in the order's city's unit. */
	private JsonObject user(Store.User user, Store.Order order) {
		return Accounts.userJson(store, user, Server.str(store.city(order.cityId), "unit"));
	}

	private void publish(Store.User to, JsonObject message) {
		server.getPubNub().publish(to.jid, message, null);
	}

	/** The promo code's discount in percent (data file codes of type DISCOUNT); 0 for others. */
	private double discount(String code) {
		for (JsonElement e : store.dataArray("promoCodes")) {
			JsonObject promo = e.getAsJsonObject();
			if (code != null && code.equalsIgnoreCase(Server.str(promo, "code")) && "DISCOUNT".equals(Server.str(promo, "type"))) {
				return promo.get("discount").getAsDouble();
			}
		}
		return 0;
	}

	private static boolean hasCard(Store.User user, String token) {
		for (JsonObject card : user.cards) {
			if (token != null && token.equals(Server.str(card, "token"))) {
				return true;
			}
		}
		return false;
	}
}
