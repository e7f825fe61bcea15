// Part of the replacement backend (see Server): its in-memory state (accounts, tokens, uploaded
// images, orders) and the data file server/data.json on the class path (cities, car types,
// companies, texts, rates, promo codes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** One account; the lists hold the JSON the app is sent back. */
	public static class User {
		public int id;
		public String role;
		public String email;
		public String password;
		public String firstName;
		public String lastName;
		public String phone;
		public String jid;
		public String companyId;
		public String photoUrl;
		public String provider;
		public String providerUserId;
		public String referralCode;
		public double latitude;
		public double longitude;
		public int cityId;
		public double rating = 5.0;
		public int ratings;
		/** Driver: online, last reported position (latitude, longitude), its time and bearing. */
		public boolean online;
		public long fixTime;
		public double direction;
		/** Driver: the rate value chosen within the city's limits for the car type; 0 until set. */
		public double rateValue;
		/** The order under way (proposed, accepted or driven), or null. */
		public Order order;
		/** Bit 0: phone not confirmed yet; bit 1: licence not accepted yet (utils/UserStatusHelper). */
		public int status;
		public double balance;
		public double bonus;
		public JsonObject car;
		public JsonObject license;
		public JsonObject device;
		public String smsCode;
		public int smsSent;
		public int smsFailed;
		public final List<JsonObject> cards = new ArrayList<>();
		public final List<JsonObject> promoCodes = new ArrayList<>();
		public final List<JsonObject> addresses = new ArrayList<>();
		public final List<JsonObject> drivers = new ArrayList<>();
		/** Finished trips (HistoryDao shape), newest last; order dispatch (part 2) adds to it. */
		public final List<JsonObject> orders = new ArrayList<>();
		/** Payments (PaymentTransactionDao shape), newest last. */
		public final List<JsonObject> payments = new ArrayList<>();
	}

	/** One order and its dispatch state; json is the OrderDao the app reads. */
	public static class Order {
		public int id;
		public String status;
		public String carType;
		public User passenger;
		public User driver;
		/** The driver the order is proposed to now, and every driver it went to. */
		public User proposedTo;
		public final List<User> asked = new ArrayList<>();
		public long created;
		public int cityId;
		public String cardToken;
		public final JsonObject json = new JsonObject();
		public final List<JsonObject> tips = new ArrayList<>();
		/** The reason the side that cancelled gave, or null. */
		public String cancelReason;
		/** Ids of the users who rated the order. */
		public final java.util.Set<Integer> rated = new java.util.HashSet<>();
	}

	public final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	/** Where the server serves the default avatar (Texts); set once it listens. */
	String avatarUrl;
	private final JsonObject data;
	private int lastId;

	public Store() {
		data = loadData();
	}

	public JsonObject data() {
		return data;
	}

	public JsonArray dataArray(String name) {
		JsonElement e = data.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** The data file's city with this id, or null. */
	public JsonObject city(int id) {
		for (JsonElement e : dataArray("cities")) {
			if (String.valueOf(id).equals(e.getAsJsonObject().get("cityId").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public User newUser(String role) {
		User user = new User();
		user.id = ++lastId;
		user.role = role;
		user.jid = "user_" + user.id + "_" + randomHex(4);
		user.referralCode = "REF" + user.id + randomHex(2).toUpperCase();
		users.put(user.id, user);
		return user;
	}

	public User byEmail(String email) {
		for (User user : users.values()) {
			if (user.email != null && user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	public User byId(int id) {
		return users.get(id);
	}

	public List<User> users() {
		return new ArrayList<>(users.values());
	}

	public User byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	public String newToken(User user) {
		String token = randomHex(16);
		tokens.put(token, user);
		return token;
	}

	public void dropToken(String token) {
		tokens.remove(token);
	}

	public void delete(User user) {
		users.remove(user.id);
		tokens.values().removeAll(java.util.Collections.singleton(user));
	}

	/** Keeps an uploaded image and gives the path it is served back at (under /ws/). */
	public String putImage(byte[] png) {
		String id = randomHex(8);
		images.put(id, png);
		return "images/" + id + ".png";
	}

	/** The photo the user uploaded, else the default avatar: the app goes on only once a user's photo loads. */
	public String photoUrl(User user) {
		return user.photoUrl != null ? user.photoUrl : avatarUrl;
	}

	public byte[] image(String id) {
		return images.get(id);
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	public String randomDigits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	/**
	 * The data file server/data.json on the class path.
	 */
	private static JsonObject loadData() {
		try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the server's data file: " + e, e);
		}
	}
}
