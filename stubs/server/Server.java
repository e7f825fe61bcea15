// Stands in for the app's backend (https://api.backend.example/ws/ and the time URL of
// xmpp/parser/XmppMessageParser): a small loopback-only replacement on the JDK's HttpServer.
// Under /ws/ it serves accounts, profiles, cards, promo codes, balance, history, info texts,
// drivers and order dispatch; at the root it stands in for PubNub's network (PubNub) and for
// Google's and Foursquare's web APIs (Maps), so a setting that swaps the host points the app here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server implements HttpHandler {

	/** Everything the app names sits under this base; double slashes in paths are collapsed. */
	public static final String BASE = "/ws/";

	/** One area of the API: answers the routes it registered, by the name it gave them. */
	public interface Area {
		Object handle(String name, Call call) throws IOException;
	}

	private static class Route {
		final String method;
		final Pattern path;
		final Area area;
		final String name;
		final boolean root;

		Route(String method, String path, Area area, String name, boolean root) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.area = area;
			this.name = name;
			this.root = root;
		}
	}

	private final int requestedPort;
	private final List<Route> routes = new ArrayList<>();
	private final Store store;
	private final PubNub pubnub;
	private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
	private HttpServer http;
	private ExecutorService executor;

	public Server(int port) {
		this.requestedPort = port;
		this.store = new Store();
		new Accounts(this);
		new Profiles(this);
		new Cards(this);
		new Texts(this);
		pubnub = new PubNub(this);
		new Orders(this, new Drivers(this));
		new Maps(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8089);
		Server server = new Server(port).start();
		log("listening on http://127.0.0.1:" + server.getPort() + BASE);
	}

	public Server start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		http.createContext("/", this);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
		store.avatarUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + BASE
				+ "images/avatar.png";
		return this;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		timers.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	public PubNub getPubNub() {
		return pubnub;
	}

	/** Registers a route; path is a regular expression over the path after /ws/ (query apart). */
	public void route(String method, String path, Area area, String name) {
		routes.add(new Route(method, path, area, name, false));
	}

	/** Registers a route of another host's API; path is a regular expression over the raw path after the root "/". */
	public void routeRoot(String method, String path, Area area, String name) {
		routes.add(new Route(method, path, area, name, true));
	}

	/** Runs the task after the delay while holding the store, as request handlers do. */
	public void later(final long millis, final Runnable task) {
		timers.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (store) {
						task.run();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	static void log(String text) {
		System.out.println("[server] " + text);
		System.out.flush();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String raw = exchange.getRequestURI().getRawPath();
			String path = raw.replaceAll("/{2,}", "/");
			boolean root = !path.startsWith(BASE);
			path = root ? raw.substring(1) : path.substring(BASE.length());
			String method = exchange.getRequestMethod();
			Route found = null;
			Matcher matcher = null;
			boolean pathKnown = false;
			for (Route route : routes) {
				if (route.root != root) {
					continue;
				}
				Matcher m = route.path.matcher(path);
				if (m.matches()) {
					pathKnown = true;
					if (route.method.equals(method)) {
						found = route;
						matcher = m;
						break;
					}
				}
			}
			if (found == null) {
				throw pathKnown ? new Fail(405, 405, "method not allowed") : new Fail(404, 404, "not found");
			}
			Call call = new Call(exchange, matcher, store);
			Object answer;
			synchronized (store) {
				answer = found.area.handle(found.name, call);
			}
			log(method + " " + raw + " -> 200");
			send(exchange, 200, answer);
		} catch (Fail fail) {
			log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + fail.status + " " + fail.getMessage());
			send(exchange, fail.status, fail.toJson());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, new Fail(500, 500, String.valueOf(e)).toJson());
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
		byte[] bytes;
		String type;
		if (answer instanceof byte[]) {
			bytes = (byte[]) answer;
			type = "image/png";
		} else if (answer instanceof String) {
			bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	/** An answer the app reads through rest/CFRestError: HTTP status, error.code, validationErrors. */
	public static class Fail extends IOException {
		final int status;
		final int code;
		final String[] fields;

		public Fail(int status, int code, String message, String... fields) {
			super(message);
			this.status = status;
			this.code = code;
			this.fields = fields;
		}

		JsonObject toJson() {
			JsonObject error = new JsonObject();
			error.addProperty("code", code);
			error.addProperty("message", getMessage());
			JsonArray validation = new JsonArray();
			for (String field : fields) {
				JsonObject item = new JsonObject();
				item.addProperty("field", field);
				item.addProperty("message", getMessage());
				validation.add(item);
			}
			JsonObject body = new JsonObject();
			body.add("error", error);
			body.add("validationErrors", validation);
			return body;
		}
	}

	/** One request: its path groups, query, headers, body and the user its token names. */
	public static class Call {
		public final HttpExchange exchange;
		private final Matcher matcher;
		private final Store store;
		private byte[] body;

		Call(HttpExchange exchange, Matcher matcher, Store store) {
			this.exchange = exchange;
			this.matcher = matcher;
			this.store = store;
		}

		public Store store() {
			return store;
		}

		public String group(int i) {
			return matcher.group(i);
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		public String query(String name) {
			String query = exchange.getRequestURI().getRawQuery();
			if (query == null) {
				return null;
			}
			try {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					if (key.equals(name)) {
						return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					}
				}
			} catch (IllegalArgumentException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
			return null;
		}

		public byte[] body() throws IOException {
			if (body == null) {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				body = out.toByteArray();
			}
			return body;
		}

		/** The JSON object body; an empty body reads as {}. */
		public JsonObject json() throws IOException {
			String text = new String(body(), StandardCharsets.UTF_8).trim();
			if (text.isEmpty()) {
				return new JsonObject();
			}
			try {
				JsonElement element = JsonParser.parseString(text);
				if (!element.isJsonObject()) {
					throw new Fail(400, 400, "a JSON object is expected");
				}
				return element.getAsJsonObject();
			} catch (com.google.gson.JsonParseException e) {
				throw new Fail(400, 400, "bad JSON: " + e.getMessage());
			}
		}

		public Multipart form() throws IOException {
			return new Multipart(header("Content-Type"), body());
		}

		/** The user the auth-token header names; 401 (the app then logs in again) otherwise. */
		public Store.User user() throws Fail {
			Store.User user = store.byToken(header("auth-token"));
			if (user == null) {
				throw new Fail(401, 401, "unknown token");
			}
			return user;
		}

		/** http://host:port as the app addressed this server, for URLs it should load back. */
		public String origin() {
			String host = header("Host");
			if (host == null) {
				host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
			}
			return "http://" + host;
		}
	}

	/** First non-empty string among the given keys (the app's entity classes name some fields loosely). */
	public static String str(JsonObject o, String... keys) {
		for (String key : keys) {
			JsonElement e = o.get(key);
			if (e != null && !e.isJsonNull() && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
				return e.getAsString();
			}
		}
		return null;
	}

	public static JsonObject message(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		o.addProperty("message", text);
		return o;
	}
}
