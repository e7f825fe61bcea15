// Part of the replacement backend (see Server): texts from the data file (agreement, reasons,
// info, FAQ, legal, payment), rate pages in HTML built from the cities' rates or a driver's own
// rate, the server's time and the images it keeps (uploads, card brand icons and the default avatar).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Answers the text, rate, time and image routes that the constructor registers: handle switches on
 * the route name, reads texts, FAQ groups, cities and companies from the store's data, and throws
 * Server.Fail 404 for an unknown FAQ group, user, image or route name. The rate routes return
 * HTML. One form lists base, distance and minute rates for one city, or for every city when the id
 * names none, with per-km figures multiplied by 1.609344 in cities that use miles. The other form
 * shows a driver's own tariff, scaled by the driver's chosen value or the city's standard. Card
 * brand icons and the default avatar are drawn in memory and encoded as PNG, with each brand's
 * colour taken from the hash of its name.
 */
public class Texts implements Server.Area {

	private final Store store;

	Texts(Server server) {
		store = server.getStore();
		server.route("GET", "api/v1/signup/agreement", this, "agreement");
		server.route("GET", "api/v1/signup/(passenger|driver)/reasons", this, "reasons");
		server.route("GET", "api/v1/info", this, "info");
		server.route("GET", "api/v1/info/payment", this, "payment");
		server.route("GET", "api/v1/legal", this, "legal");
		server.route("GET", "api/v1/faq/groups", this, "faq");
		server.route("GET", "api/v1/faq/groups/(\\d+)", this, "faqGroup");
		server.route("GET", "api/v1/rate", this, "rate");
		server.route("GET", "api/v1/rate/(\\d+)", this, "rateOf");
		server.route("GET", "api/v1/time", this, "time");
		server.route("GET", "images/cards/([a-z_]+)\\.png", this, "brand");
		server.route("GET", "images/([0-9a-f]+)\\.png", this, "image");
		server.route("GET", "images/avatar\\.png", this, "avatar");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		switch (name) {
			case "agreement": {
				JsonObject company = company(call.header("Company-ID"));
				String text = company != null && company.has("agreement")
						? Server.str(store.data(), "agreement") + "\n\n" + Server.str(company, "agreement")
						: Server.str(store.data(), "agreement");
				return text(text);
			}
			case "reasons": {
				JsonArray result = new JsonArray();
				for (JsonElement reason : store.data().getAsJsonObject("reasons").getAsJsonArray(call.group(1))) {
					result.add(text(reason.getAsString()));
				}
				JsonObject company = company(call.header("Company-ID"));
				if (company != null) {
					result.add(text("Run by " + Server.str(company, "name") + "."));
				}
				return result;
			}
			case "info":
				return store.dataArray("info");
			case "payment":
				return text(Server.str(store.data(), "payment"));
			case "legal":
				return text(Server.str(store.data(), "legal"));
			case "faq": {
				JsonArray result = new JsonArray();
				for (JsonElement e : store.dataArray("faq")) {
					JsonObject group = new JsonObject();
					group.add("id", e.getAsJsonObject().get("id"));
					group.add("title", e.getAsJsonObject().get("title"));
					result.add(group);
				}
				return result;
			}
			case "faqGroup":
				for (JsonElement e : store.dataArray("faq")) {
					if (call.group(1).equals(e.getAsJsonObject().get("id").getAsString())) {
						return e.getAsJsonObject().get("items");
					}
				}
				throw new Server.Fail(404, 404, "no such FAQ group");
			case "rate": {
				Store.User user = store.byToken(call.header("auth-token"));
				return rates(user == null ? 0 : user.cityId);
			}
			case "rateOf": {
				Store.User user = store.byId(Integer.parseInt(call.group(1)));
				if (user == null) {
					throw new Server.Fail(404, 404, "no such user");
				}
				return "DRIVER".equals(user.role) && store.city(user.cityId) != null ? driverRate(user) : rates(user.cityId);
			}
			case "time":
				// XmppMessageParser reads the body as a bare number of milliseconds.
				return new com.google.gson.JsonPrimitive(System.currentTimeMillis());
			case "brand":
				return brandImage(call.group(1));
			case "avatar":
				return avatar();
			case "image": {
				byte[] png = store.image(call.group(1));
				if (png == null) {
					throw new Server.Fail(404, 404, "no such image");
				}
				return png;
			}
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	/** rest/entity/Legal and SignUpReasons: {text}. */
	private static JsonObject text(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		return o;
	}

	private JsonObject company(String id) {
		for (JsonElement e : store.dataArray("companies")) {
			if (id != null && id.equalsIgnoreCase(Server.str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The rate page of a city (or of every city when cityId names none), in its distance unit. */
	private String rates(int cityId) {
		String currency = Server.str(store.data().getAsJsonObject("currency"), "code");
		StringBuilder html = new StringBuilder("<html><body><h2>Rates</h2>");
		for (JsonElement e : store.dataArray("cities")) {
			JsonObject city = e.getAsJsonObject();
			if (store.city(cityId) != null && store.city(cityId) != city) {
				continue;
			}
			JsonObject rate = city.getAsJsonObject("rate");
			boolean miles = "mi".equals(Server.str(city, "unit"));
			double perDistance = rate.get("perKm").getAsDouble() * (miles ? 1.609344 : 1);
			html.append(String.format(Locale.US, "<h3>%s</h3><table><tr><td>Base fare</td><td>%.2f %s</td></tr>"
							+ "<tr><td>Per %s</td><td>%.2f %s</td></tr><tr><td>Per minute</td><td>%.2f %s</td></tr></table>",
					Server.str(city, "city"), rate.get("base").getAsDouble(), currency, miles ? "mile" : "km", perDistance, currency,
					rate.get("perMin").getAsDouble(), currency));
		}
		return html.append("</body></html>").toString();
	}

	/** A driver's own tariff: boarding, per distance and per minute at the value the driver chose (the city's standard until then). */
	private String driverRate(Store.User driver) {
		JsonObject city = store.city(driver.cityId);
		String type = Drivers.carType(driver);
		double value = driver.rateValue > 0 ? driver.rateValue : Drivers.standard(store, city, type);
		JsonObject a = Drivers.orderRate(store, city, type, value, 0).getAsJsonObject("rateDetails").getAsJsonObject("attributes");
		String currency = Server.str(store.data().getAsJsonObject("currency"), "code");
		return String.format(Locale.US, "<html><body><h2>%s, %s</h2><table><tr><td>Boarding (%.0f km, %.0f min included)</td><td>%.2f %s</td></tr>"
						+ "<tr><td>Per km</td><td>%.2f %s</td></tr><tr><td>Per minute</td><td>%.2f %s</td></tr></table></body></html>",
				type, Server.str(city, "city"), a.get("LPD").getAsDouble(), a.get("LPT").getAsDouble(),
				a.get("LP").getAsDouble() + a.get("LPR").getAsDouble() * value, currency,
				a.get("CRDR").getAsDouble() * value, currency, a.get("CRTR").getAsDouble() * value, currency);
	}

	/** The default avatar of a user with no photo: a grey disc. */
	private static byte[] avatar() throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.GRAY);
		g.fillOval(0, 0, 96, 96);
		g.dispose();
		return png(image);
	}

	private static byte[] brandImage(String brand) throws IOException {
		int rgb = Math.abs(brand.hashCode()) & 0xffffff;
		BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 48, 32);
		g.setColor(Color.WHITE);
		g.drawString(brand.substring(0, Math.min(4, brand.length())).toUpperCase(), 4, 20);
		g.dispose();
		return png(image);
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
