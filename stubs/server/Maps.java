// Part of the replacement backend (see Server): stands in for Google's geocoding, places and
// directions web APIs (maps.googleapis.com/maps/api/...) and Foursquare's venue suggestions
// (api.foursquare.com/v2/venues/suggestcompletion) at the same paths under the server's root,
// answered from the gazetteer server/gazetteer.json; routes are straight legs between the points.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Maps implements Server.Area {

	/** A reverse geocode names the nearest place within this distance, else only the city. */
	private static final double NEAR_KM = 1.0;
	/** Points farther apart than this have no route. */
	private static final double MAX_ROUTE_KM = 1000;

	private final Store store;
	private final List<JsonObject> places = new ArrayList<>();

	Maps(Server server) {
		store = server.getStore();
		try (Reader reader = new InputStreamReader(Maps.class.getResourceAsStream("gazetteer.json"), StandardCharsets.UTF_8)) {
			for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places")) {
				places.add(e.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the server's gazetteer: " + e, e);
		}
		server.routeRoot("GET", "maps/api/geocode/json", this, "geocode");
		server.routeRoot("GET", "maps/api/place/autocomplete/json", this, "autocomplete");
		server.routeRoot("GET", "maps/api/place/details/json", this, "details");
		server.routeRoot("GET", "maps/api/directions/json", this, "directions");
		server.routeRoot("GET", "v2/venues/suggestcompletion", this, "suggest");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		JsonObject answer = new JsonObject();
		switch (name) {
			case "geocode": {
				// Google's geocoding API requires a key and also answers forward lookups by an
				// address parameter. Here only latlng is read and the key and language are
				// ignored, so a request without latlng gets INVALID_REQUEST.
				double[] at = point(call.query("latlng"));
				JsonArray results = new JsonArray();
				if (at != null && nearest(at[0], at[1]) >= 0) {
					results.add(item(nearest(at[0], at[1])));
				}
				JsonObject city = at == null ? null : Drivers.cityAt(store, at[0], at[1]);
				if (city != null) {
					results.add(cityItem(city));
				}
				answer.addProperty("status", at == null ? "INVALID_REQUEST" : results.size() == 0 ? "ZERO_RESULTS" : "OK");
				answer.add("results", results);
				return answer;
			}
			case "autocomplete": {
				String input = call.query("input");
				JsonArray predictions = new JsonArray();
				// Google ranks predictions by relevance and adds fields such as matched_substrings
				// and structured_formatting. Here the first five gazetteer places in file order
				// whose name, street and city contain the input are returned, with only a
				// description, ids and terms.
				for (int i = 0; input != null && i < places.size() && predictions.size() < 5; i++) {
					JsonObject place = places.get(i);
					String text = (Server.str(place, "name") + " " + street(place) + " " + Server.str(place, "city")).toLowerCase(Locale.ROOT);
					if (!input.trim().isEmpty() && text.contains(input.trim().toLowerCase(Locale.ROOT))) {
						JsonObject p = new JsonObject();
						p.addProperty("description", Server.str(place, "name") + ", " + formatted(place));
						p.addProperty("reference", "place-" + i);
						p.addProperty("place_id", "place-" + i);
						JsonArray terms = new JsonArray();
						for (String term : new String[]{Server.str(place, "name"), street(place), Server.str(place, "city"), Server.str(place, "country")}) {
							JsonObject t = new JsonObject();
							t.addProperty("value", term);
							terms.add(t);
						}
						p.add("terms", terms);
						predictions.add(p);
					}
				}
				answer.addProperty("status", input == null ? "INVALID_REQUEST" : predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
				answer.add("predictions", predictions);
				return answer;
			}
			case "details": {
				// Google's Place Details looks places up mainly by place_id, with reference as an
				// older alternative. Only reference is read here, so a call passing place_id alone
				// gets NOT_FOUND. A missing id also gets NOT_FOUND, where Google answers
				// INVALID_REQUEST.
				String reference = call.query("reference");
				int i = reference != null && reference.matches("place-\\d+") ? Integer.parseInt(reference.substring(6)) : -1;
				if (i < 0 || i >= places.size()) {
					answer.addProperty("status", "NOT_FOUND");
					return answer;
				}
				answer.addProperty("status", "OK");
				answer.add("result", item(i));
				return answer;
			}
			case "directions":
				return route(point(call.query("origin")), point(call.query("destination")));
			case "suggest":
				return suggest(call);
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	/** One straight leg: distance in metres, duration in seconds at the data file's city speed, and its encoded polyline. */
	private JsonObject route(double[] from, double[] to) {
		JsonObject answer = new JsonObject();
		JsonArray routes = new JsonArray();
		double km = from == null || to == null ? -1 : Drivers.distanceKm(from[0], from[1], to[0], to[1]);
		answer.addProperty("status", km < 0 ? "INVALID_REQUEST" : km > MAX_ROUTE_KM ? "ZERO_RESULTS" : "OK");
		// Google answers ZERO_RESULTS only when no road route exists, whatever its length. Here
		// the straight distance alone decides, and nothing beyond MAX_ROUTE_KM is routed.
		if (km >= 0 && km <= MAX_ROUTE_KM) {
			long metres = Math.round(km * 1000);
			long seconds = Math.round(km / store.data().getAsJsonObject("dispatch").get("speedKmh").getAsDouble() * 3600);
			JsonObject leg = new JsonObject();
			leg.add("distance", value(String.format(Locale.US, "%.1f km", km), metres));
			leg.add("duration", value(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds));
			leg.add("start_location", location(from[0], from[1]));
			leg.add("end_location", location(to[0], to[1]));
			JsonArray legs = new JsonArray();
			legs.add(leg);
			JsonObject polyline = new JsonObject();
			polyline.addProperty("points", encode(from) + encodeFrom(from, to));
			JsonObject route = new JsonObject();
			route.add("legs", legs);
			route.add("overview_polyline", polyline);
			route.addProperty("summary", "straight line");
			routes.add(route);
		}
		answer.add("routes", routes);
		return answer;
	}

	/** Foursquare's suggestcompletion: gazetteer places whose name has the query, within the radius of ll, nearest first. */
	private JsonObject suggest(Server.Call call) throws Server.Fail {
		// Foursquare's v2 API requires client credentials and a version date; this stub ignores
		// them and any other parameter except ll, query, radius and limit.
		double[] at = point(call.query("ll"));
		String query = call.query("query");
		if (at == null || query == null || query.trim().isEmpty()) {
			throw new Server.Fail(400, 400, "ll and query are required");
		}
		double radiusKm = call.query("radius") == null ? 100 : Accounts.number(call.query("radius")) / 1000;
		int limit = call.query("limit") == null ? 10 : (int) Accounts.number(call.query("limit"));
		List<JsonObject> found = new ArrayList<>();
		for (int i = 0; i < places.size(); i++) {
			JsonObject place = places.get(i);
			double km = Drivers.distanceKm(at[0], at[1], place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
			if (km <= radiusKm && Server.str(place, "name").toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) {
				JsonObject location = new JsonObject();
				location.addProperty("address", street(place));
				location.addProperty("lat", place.get("lat").getAsDouble());
				location.addProperty("lng", place.get("lng").getAsDouble());
				location.addProperty("distance", Math.round(km * 1000));
				location.addProperty("city", Server.str(place, "city"));
				location.addProperty("country", Server.str(place, "country"));
				JsonObject venue = new JsonObject();
				venue.addProperty("id", "venue-" + i);
				venue.addProperty("name", Server.str(place, "name"));
				venue.add("location", location);
				int k = 0;
				while (k < found.size() && found.get(k).getAsJsonObject("location").get("distance").getAsLong() <= Math.round(km * 1000)) {
					k++;
				}
				found.add(k, venue);
			}
		}
		JsonArray venues = new JsonArray();
		for (int i = 0; i < found.size() && i < limit; i++) {
			venues.add(found.get(i));
		}
		JsonObject meta = new JsonObject();
		meta.addProperty("code", 200);
		JsonObject response = new JsonObject();
		response.add("minivenues", venues);
		JsonObject answer = new JsonObject();
		answer.add("meta", meta);
		answer.add("response", response);
		return answer;
	}

	private int nearest(double lat, double lng) {
		int best = -1;
		double bestKm = NEAR_KM;
		for (int i = 0; i < places.size(); i++) {
			double km = Drivers.distanceKm(lat, lng, places.get(i).get("lat").getAsDouble(), places.get(i).get("lng").getAsDouble());
			if (km <= bestKm) {
				best = i;
				bestKm = km;
			}
		}
		return best;
	}

	/** A geocoding result (ReverseGeocodeItem) of a gazetteer place: street number, route, locality, country. */
	private JsonObject item(int i) {
		JsonObject place = places.get(i);
		JsonArray components = new JsonArray();
		if (!Server.str(place, "name").isEmpty() && place.get("number").getAsString().isEmpty()) {
			components.add(component(Server.str(place, "name"), Server.str(place, "name"), "point_of_interest"));
		}
		if (!place.get("number").getAsString().isEmpty()) {
			components.add(component(place.get("number").getAsString(), place.get("number").getAsString(), "street_number"));
		}
		components.add(component(Server.str(place, "street"), Server.str(place, "street"), "route"));
		components.add(component(Server.str(place, "city"), Server.str(place, "city"), "locality", "political"));
		components.add(component(Server.str(place, "country"), Server.str(place, "countryCode"), "country", "political"));
		JsonObject o = new JsonObject();
		o.add("address_components", components);
		o.addProperty("formatted_address", formatted(place));
		o.add("geometry", geometry(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
		o.addProperty("place_id", "place-" + i);
		return o;
	}

	/**
	 * Google geocoding results each carry a place_id and a types list; this city result has
	 * neither.
	 */
	private JsonObject cityItem(JsonObject city) {
		JsonArray components = new JsonArray();
		components.add(component(Server.str(city, "city"), Server.str(city, "city"), "locality", "political"));
		components.add(component(Server.str(city, "countryCode"), Server.str(city, "countryCode"), "country", "political"));
		JsonObject o = new JsonObject();
		o.add("address_components", components);
		o.addProperty("formatted_address", Server.str(city, "city") + ", " + Server.str(city, "countryCode"));
		o.add("geometry", geometry(city.get("lat").getAsDouble(), city.get("lng").getAsDouble()));
		return o;
	}

	private static JsonObject component(String longName, String shortName, String... types) {
		JsonObject o = new JsonObject();
		o.addProperty("long_name", longName);
		o.addProperty("short_name", shortName);
		JsonArray list = new JsonArray();
		for (String type : types) {
			list.add(type);
		}
		o.add("types", list);
		return o;
	}

	private static String street(JsonObject place) {
		String number = place.get("number").getAsString();
		return number.isEmpty() ? Server.str(place, "street") : Server.str(place, "street") + " " + number;
	}

	private static String formatted(JsonObject place) {
		return street(place) + ", " + Server.str(place, "city") + ", " + Server.str(place, "country");
	}

	private static JsonObject geometry(double lat, double lng) {
		JsonObject o = new JsonObject();
		o.add("location", location(lat, lng));
		return o;
	}

	private static JsonObject location(double lat, double lng) {
		JsonObject o = new JsonObject();
		o.addProperty("lat", lat);
		o.addProperty("lng", lng);
		return o;
	}

	private static JsonObject value(String text, long value) {
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		o.addProperty("value", value);
		return o;
	}

	/** "lat,lng" as two numbers, or null. */
	private static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Google's encoded polyline of the first point. */
	private static String encode(double[] point) {
		return encodeFrom(new double[]{0, 0}, point);
	}

	/** Google's encoded polyline step from one point to the next (deltas of 1e-5 degrees). */
	private static String encodeFrom(double[] from, double[] to) {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < 2; k++) {
			long delta = Math.round(to[k] * 1e5) - Math.round(from[k] * 1e5);
			long v = delta < 0 ? ~(delta << 1) : delta << 1;
			while (v >= 0x20) {
				s.append((char) ((0x20 | (v & 0x1f)) + 63));
				v >>= 5;
			}
			s.append((char) (v + 63));
		}
		return s.toString();
	}
}
