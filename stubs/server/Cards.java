// Part of the replacement backend (see Server): payment cards (numbers arrive in the Braintree
// stand-in's form "$bt_plain$" + base64), top-up payments and promo codes (the data file's codes
// and each user's own referral code).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;

public class Cards implements Server.Area {

	private static final String BRAINTREE_PREFIX = "$bt_plain$";
	/** rest/entity/CFErrorResponse maps this code to "no credit card". */
	private static final int NO_CARD = 3001;

	private final Store store;

	Cards(Server server) {
		store = server.getStore();
		server.route("POST", "api/v1/card", this, "add");
		server.route("GET", "api/v1/card", this, "list");
		server.route("GET", "api/v1/card/([^/]+)", this, "read");
		server.route("PUT", "api/v1/card/([^/]+)", this, "update");
		server.route("DELETE", "api/v1/card/([^/]+)", this, "delete");
		server.route("PUT", "api/v1/card/([^/]+)/default", this, "makeDefault");
		server.route("POST", "api/v1/payment", this, "pay");
		server.route("POST", "api/v1/promocode/verify", this, "verify");
		server.route("POST", "api/v1/promocode/referral", this, "referral");
		server.route("GET", "api/v1/promocode", this, "promoCodes");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		Store.User user = call.user();
		switch (name) {
			case "add":
				return add(call, user, call.json());
			case "list": {
				JsonArray array = new JsonArray();
				for (JsonObject card : user.cards) {
					array.add(card);
				}
				return array;
			}
			case "read":
				return card(user, call.group(1));
			case "update": {
				JsonObject card = card(user, call.group(1));
				JsonObject body = call.json();
				String[] expiry = expiry(Server.str(body, "expirationMonth", "expMonth", "month"),
						Server.str(body, "expirationYear", "expYear", "year"));
				card.addProperty("expirationMonth", expiry[0]);
				card.addProperty("expirationYear", expiry[1]);
				return Server.message("card updated");
			}
			case "delete": {
				JsonObject card = card(user, call.group(1));
				user.cards.remove(card);
				if (card.get("defaultSelected").getAsBoolean() && !user.cards.isEmpty()) {
					user.cards.get(0).addProperty("defaultSelected", true);
				}
				return card;
			}
			case "makeDefault": {
				JsonObject chosen = card(user, call.group(1));
				for (JsonObject card : user.cards) {
					card.addProperty("defaultSelected", card == chosen);
				}
				return Server.message("default card set");
			}
			case "pay": {
				JsonObject body = call.json();
				double amount = Accounts.number(Server.str(body, "amount"));
				if (amount <= 0) {
					throw new Server.Fail(400, 400, "the amount must be positive", "amount");
				}
				String token = Server.str(body, "cardToken");
				if (token == null || find(user, token) == null) {
					throw new Server.Fail(400, NO_CARD, "no such card", "cardToken");
				}
				JsonObject payment = new JsonObject();
				payment.addProperty("id", user.payments.size() + 1);
				payment.addProperty("createdDate", System.currentTimeMillis());
				payment.addProperty("amount", amount);
				payment.add("currency", store.data().get("currency"));
				user.payments.add(payment);
				user.balance += amount;
				// No card is charged. The payment is only recorded on the user and added to
				// user.balance, so any positive amount against a saved card token succeeds.
				Server.log("charged card " + token + " of " + user.email + " " + amount);
				return payment;
			}
			case "verify": {
				String code = Server.str(call.json(), "code");
				if (promoCode(code) == null && referrer(code, user) == null) {
					throw new Server.Fail(404, 404, "unknown promo code", "code");
				}
				return Server.message("promo code is valid");
			}
			case "referral": {
				String code = Server.str(call.json(), "code");
				Store.User referrer = referrer(code, user);
				if (referrer == null) {
					throw new Server.Fail(404, 404, "unknown referral code", "code");
				}
				for (JsonObject used : user.promoCodes) {
					if ("REFERRED".equals(Server.str(used.getAsJsonObject("config"), "type"))) {
						throw new Server.Fail(400, 400, "a referral code was used already", "code");
					}
				}
				double bonus = store.data().get("referralBonus").getAsDouble();
				referrer.bonus += bonus;
				user.bonus += bonus;
				JsonObject promo = promo(referrer.referralCode, "REFERRED", bonus);
				user.promoCodes.add(promo);
				return promo;
			}
			case "promoCodes": {
				JsonArray array = new JsonArray();
				array.add(promo(user.referralCode, "REFERRAL", store.data().get("referralBonus").getAsDouble()));
				for (JsonObject promo : user.promoCodes) {
					array.add(promo);
				}
				return array;
			}
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	/** rest/entity/CreditCardModel: only the last four digits and the brand's image are kept. */
	private JsonObject add(Server.Call call, Store.User user, JsonObject body) throws Server.Fail {
		String number = decrypt(body, "number", "cardNumber").replaceAll("[^0-9]", "");
		if (number.length() < 12 || number.length() > 19 || !luhn(number)) {
			throw new Server.Fail(400, 400, "card number is not valid", "number");
		}
		String cvv = decrypt(body, "cvv", "cvv").trim();
		if (!cvv.matches("[0-9]{3,4}")) {
			throw new Server.Fail(400, 400, "CVV is not valid", "cvv");
		}
		String[] expiry = expiry(decrypt(body, "expirationMonth", "expMonth"), decrypt(body, "expirationYear", "expYear"));
		String brand = brand(number);
		String last4 = number.substring(number.length() - 4);
		for (JsonObject card : user.cards) {
			if (last4.equals(Server.str(card, "number")) && brand.equals(Server.str(card, "brand"))
					&& expiry[0].equals(Server.str(card, "expirationMonth")) && expiry[1].equals(Server.str(card, "expirationYear"))) {
				throw new Server.Fail(400, 400, "this card is saved already", "number");
			}
		}
		JsonObject card = new JsonObject();
		card.addProperty("token", store.randomHex(8));
		card.addProperty("number", last4);
		card.addProperty("expirationMonth", expiry[0]);
		card.addProperty("expirationYear", expiry[1]);
		card.addProperty("brand", brand);
		card.addProperty("imageUrl", call.origin() + Server.BASE + "images/cards/" + brand + ".png");
		card.addProperty("defaultSelected", user.cards.isEmpty());
		user.cards.add(card);
		return Server.message("card added");
	}

	private static String decrypt(JsonObject body, String... keys) throws Server.Fail {
		String value = Server.str(body, keys);
		if (value == null || !value.startsWith(BRAINTREE_PREFIX)) {
			throw new Server.Fail(400, 400, keys[0] + " is missing or not encrypted", keys[0]);
		}
		try {
			// Only the text after the prefix is Base64-decoded. No key is involved, and input that
			// is not valid Base64 ends in the 400 below.
			return new String(Base64.getDecoder().decode(value.substring(BRAINTREE_PREFIX.length())), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Server.Fail(400, 400, keys[0] + " cannot be decrypted", keys[0]);
		}
	}

	/** Month as "MM", year as four digits; a past date is refused. */
	private static String[] expiry(String month, String year) throws Server.Fail {
		int m = (int) Accounts.number(month);
		int y = (int) Accounts.number(year);
		if (y < 100) {
			y += 2000;
		}
		Calendar now = Calendar.getInstance();
		if (m < 1 || m > 12 || y * 12 + m < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
			throw new Server.Fail(400, 400, "expiry date is not valid", "expirationMonth", "expirationYear");
		}
		return new String[]{String.format("%02d", m), String.valueOf(y)};
	}

	private static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** Brand image names as AddCardFragment.getSavedCardType reads them back. */
	static String brand(String number) {
		int two = Integer.parseInt(number.substring(0, 2));
		int four = Integer.parseInt(number.substring(0, 4));
		if (number.startsWith("4")) {
			return "visa";
		}
		if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
			return "mastercard";
		}
		if (two == 34 || two == 37) {
			return "american_express";
		}
		if (four == 6011 || two == 65 || (four >= 6440 && four <= 6499)) {
			return "discover";
		}
		if (two == 36 || two == 38 || (four >= 3000 && four <= 3059)) {
			return "bt_diners";
		}
		if (two == 35) {
			return "jcb";
		}
		if (two == 50 || (two >= 56 && two <= 69 && two != 62)) {
			return "bt_maestro";
		}
		return "bt_card_highlighted";
	}

	private static JsonObject find(Store.User user, String token) {
		for (Iterator<JsonObject> i = user.cards.iterator(); i.hasNext(); ) {
			JsonObject card = i.next();
			if (token.equals(Server.str(card, "token"))) {
				return card;
			}
		}
		return null;
	}

	private static JsonObject card(Store.User user, String token) throws Server.Fail {
		JsonObject card = find(user, token);
		if (card == null) {
			throw new Server.Fail(404, 404, "no such card");
		}
		return card;
	}

	private JsonObject promoCode(String code) {
		for (JsonElement e : store.dataArray("promoCodes")) {
			JsonObject promo = e.getAsJsonObject();
			if (code != null && code.equalsIgnoreCase(Server.str(promo, "code"))) {
				return promo;
			}
		}
		return null;
	}

	private Store.User referrer(String code, Store.User self) {
		for (Store.User user : store.users()) {
			if (user != self && user.referralCode.equalsIgnoreCase(code == null ? "" : code.trim())) {
				return user;
			}
		}
		return null;
	}

	/** rest/entity/PromoCode: the code and its config (type, bonus or discount). */
	private static JsonObject promo(String code, String type, double bonus) {
		JsonObject config = new JsonObject();
		config.addProperty("type", type);
		config.addProperty("bonus", bonus);
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.add("config", config);
		return o;
	}
}
