// Part of the replacement backend (see Server): stands in for PubNub's network as the app's client
// (com.pubnub:pubnub 3.7.10) calls it, at the server's root: time, subscribe (v2 long-poll with
// timetokens), publish, history and push registration. Channels are the users' JIDs; the order
// dispatch publishes its messages here as the app's own clients do.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves PubNub's REST paths from memory. Publish appends to a list for each channel and wakes
 * subscribe calls waiting on the store's monitor, which Server holds around every handler. History
 * and push read or edit the same maps.
 */
public class PubNub implements Server.Area {

	/** How long a subscribe call waits for a message before it answers with none. */
	private static final long HOLD = 30000;
	private static final int KEPT = 100;

	private static class Message {
		final long timetoken;
		final String channel;
		final String publisher;
		final JsonElement payload;

		Message(long timetoken, String channel, String publisher, JsonElement payload) {
			this.timetoken = timetoken;
			this.channel = channel;
			this.publisher = publisher;
			this.payload = payload;
		}
	}

	private final Store store;
	private final Map<String, List<Message>> channels = new HashMap<>();
	/** GCM registration id -> channels with push enabled. */
	private final Map<String, Set<String>> devices = new HashMap<>();
	private long lastTimetoken;

	PubNub(Server server) {
		store = server.getStore();
		server.routeRoot("GET", "time/0", this, "time");
		// The subscribe and publish keys in these paths are never checked, unlike PubNub, which
		// rejects a request carrying an unknown key.
		server.routeRoot("GET", "v2/subscribe/([^/]+)/([^/]+)/0", this, "subscribe");
		server.routeRoot("GET", "publish/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/(.+)", this, "publish");
		server.routeRoot("GET", "v2/history/sub-key/([^/]+)/channel/([^/]+)", this, "history");
		// Push registrations are only recorded in devices, and publish never reads them, so no GCM
		// notification is sent. PubNub, by contrast, forwards a published message's pn_gcm part to
		// the registered devices.
		server.routeRoot("GET", "v1/push/sub-key/([^/]+)/devices/([^/]+)", this, "push");
		server.routeRoot("GET", "v1/push/sub-key/([^/]+)/devices/([^/]+)/remove", this, "pushRemove");
		server.routeRoot("GET", "v2/presence/sub[-_]key/([^/]+)/channel/([^/]+)/(leave|heartbeat)", this, "presence");
	}

	@Override
	public Object handle(String name, Server.Call call) throws IOException {
		switch (name) {
			case "time": {
				JsonArray time = new JsonArray();
				time.add(now());
				return time;
			}
			case "subscribe":
				return subscribe(decode(call.group(2)).split(","), call.query("tt"));
			case "publish": {
				JsonElement payload;
				try {
					payload = JsonParser.parseString(decode(call.group(6)));
				} catch (com.google.gson.JsonParseException e) {
					throw new Server.Fail(400, 400, "Invalid JSON");
				}
				long timetoken = publish(decode(call.group(4)), payload, call.query("uuid"));
				JsonArray sent = new JsonArray();
				sent.add(1);
				sent.add("Sent");
				sent.add(String.valueOf(timetoken));
				return sent;
			}
			case "history":
				return history(decode(call.group(2)), call);
			case "push": {
				Set<String> enabled = device(decode(call.group(2)));
				String add = call.query("add");
				String remove = call.query("remove");
				if (add == null && remove == null) {
					JsonArray list = new JsonArray();
					for (String channel : enabled) {
						list.add(channel);
					}
					return list;
				}
				if (add != null) {
					Collections.addAll(enabled, add.split(","));
				}
				if (remove != null) {
					enabled.removeAll(java.util.Arrays.asList(remove.split(",")));
				}
				return status("Modified Channels");
			}
			case "pushRemove":
				devices.remove(decode(call.group(2)));
				return status("Removed Device");
			// Leave and heartbeat always answer OK and record nothing, so no presence or occupancy
			// is tracked, unlike PubNub.
			case "presence": {
				JsonObject o = new JsonObject();
				o.addProperty("status", 200);
				o.addProperty("message", "OK");
				o.addProperty("action", call.group(3));
				o.addProperty("service", "Presence");
				return o;
			}
			default:
				throw new Server.Fail(404, 404, "not found");
		}
	}

	/** Publishes a message on a channel (a user's JID) and wakes the subscribers waiting; gives its timetoken. */
	public long publish(String channel, JsonElement payload, String publisher) {
		List<Message> list = channels.get(channel);
		if (list == null) {
			list = new ArrayList<>();
			channels.put(channel, list);
		}
		long timetoken = now() + 1;
		lastTimetoken = timetoken;
		list.add(new Message(timetoken, channel, publisher == null ? "server" : publisher, payload));
		if (list.size() > KEPT) {
			list.remove(0);
		}
		Server.log("[pubnub] " + channel + " <- " + payload);
		store.notifyAll();
		return timetoken;
	}

	/** Timetokens count 100-nanosecond units since 1970, never going back. */
	private long now() {
		lastTimetoken = Math.max(lastTimetoken, System.currentTimeMillis() * 10000);
		return lastTimetoken;
	}

	/** The v2 answer: {t: {t, r}, m: [envelopes of the messages after tt]}; waits while there are none. */
	private JsonObject subscribe(String[] names, String tt) throws Server.Fail {
		long since = tt == null || tt.isEmpty() ? 0 : Long.parseLong(tt);
		List<Message> found = new ArrayList<>();
		if (since != 0) {
			long deadline = System.currentTimeMillis() + HOLD;
			for (long left = HOLD; found.isEmpty() && left > 0; left = deadline - System.currentTimeMillis()) {
				for (String name : names) {
					for (Message m : messages(name)) {
						if (m.timetoken > since) {
							found.add(m);
						}
					}
				}
				if (found.isEmpty()) {
					try {
						store.wait(left);
					} catch (InterruptedException e) {
						throw new Server.Fail(503, 503, "server stopping");
					}
				}
			}
		}
		long cursor = since == 0 ? now() : since;
		JsonArray list = new JsonArray();
		for (Message m : found) {
			cursor = Math.max(cursor, m.timetoken);
			JsonObject publish = new JsonObject();
			publish.addProperty("t", String.valueOf(m.timetoken));
			publish.addProperty("r", "1");
			JsonObject envelope = new JsonObject();
			envelope.addProperty("a", "1");
			envelope.addProperty("f", 0);
			envelope.addProperty("i", m.publisher);
			envelope.add("p", publish);
			envelope.addProperty("k", "sub");
			envelope.addProperty("c", m.channel);
			envelope.add("d", m.payload);
			list.add(envelope);
		}
		JsonObject time = new JsonObject();
		time.addProperty("t", String.valueOf(cursor));
		time.addProperty("r", "1");
		JsonObject answer = new JsonObject();
		answer.add("t", time);
		answer.add("m", list);
		return answer;
	}

	/**
	 * [[messages], first, last]: with reverse, the oldest after start (exclusive) up to end;
	 * otherwise the newest before start down to end; count at most (100 by default).
	 */
	private JsonArray history(String channel, Server.Call call) throws Server.Fail {
		long start = number(call.query("start"));
		long end = number(call.query("end"));
		int count = call.query("count") == null ? KEPT : (int) number(call.query("count"));
		boolean reverse = "true".equals(call.query("reverse"));
		boolean withToken = "true".equals(call.query("include_token"));
		List<Message> picked = new ArrayList<>();
		for (Message m : messages(channel)) {
			boolean in = reverse
					? (start == 0 || m.timetoken > start) && (end == 0 || m.timetoken <= end)
					: (start == 0 || m.timetoken < start) && (end == 0 || m.timetoken >= end);
			if (in) {
				picked.add(m);
			}
		}
		picked = reverse ? picked.subList(0, Math.min(count, picked.size()))
				: picked.subList(Math.max(0, picked.size() - count), picked.size());
		JsonArray list = new JsonArray();
		for (Message m : picked) {
			if (withToken) {
				JsonObject item = new JsonObject();
				item.add("message", m.payload);
				item.addProperty("timetoken", m.timetoken);
				list.add(item);
			} else {
				list.add(m.payload);
			}
		}
		JsonArray answer = new JsonArray();
		answer.add(list);
		answer.add(picked.isEmpty() ? 0 : picked.get(0).timetoken);
		answer.add(picked.isEmpty() ? 0 : picked.get(picked.size() - 1).timetoken);
		return answer;
	}

	private List<Message> messages(String channel) {
		List<Message> list = channels.get(channel);
		return list == null ? Collections.<Message>emptyList() : list;
	}

	private Set<String> device(String registrationId) {
		Set<String> enabled = devices.get(registrationId);
		if (enabled == null) {
			enabled = new LinkedHashSet<>();
			devices.put(registrationId, enabled);
		}
		return enabled;
	}

	private static JsonArray status(String text) {
		JsonArray a = new JsonArray();
		a.add(1);
		a.add(new JsonPrimitive(text));
		return a;
	}

	private static long number(String text) throws Server.Fail {
		try {
			return text == null || text.isEmpty() ? 0 : Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new Server.Fail(400, 400, "not a number: " + text);
		}
	}

	/** A raw path segment; a literal '+' in a path is a plus sign, not a space. */
	private static String decode(String raw) {
		try {
			return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
