// Part of the replacement backend (see Server): reads the multipart bodies the app builds with
// mimecraft (sign-ups, profile, car and licence photos): text fields and uploaded files by name.
package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Multipart {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

	private final Map<String, byte[]> parts = new HashMap<>();
	private final Map<String, Boolean> files = new HashMap<>();

	public Multipart(String contentType, byte[] body) throws Server.Fail {
		Matcher m = contentType == null ? null : BOUNDARY.matcher(contentType);
		if (m == null || !contentType.startsWith("multipart/") || !m.find()) {
			throw new Server.Fail(400, 400, "a multipart body is expected");
		}
		byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			readPart(body, skipLineEnd(body, start), next);
			at = next;
		}
	}

	private void readPart(byte[] body, int from, int to) {
		byte[] blank = {'\r', '\n', '\r', '\n'};
		int headersEnd = indexOf(body, blank, from);
		if (headersEnd < 0 || headersEnd > to) {
			return;
		}
		String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
		int end = to;
		// The CRLF before the next delimiter belongs to the delimiter.
		if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
			end -= 2;
		}
		int start = headersEnd + blank.length;
		byte[] value = new byte[Math.max(0, end - start)];
		System.arraycopy(body, start, value, 0, value.length);
		for (String line : headers.split("\r\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				Matcher name = NAME.matcher(line);
				if (name.find()) {
					parts.put(name.group(1), value);
					files.put(name.group(1), line.contains("filename="));
				}
			}
		}
	}

	public String text(String name) {
		byte[] value = parts.get(name);
		return value == null || Boolean.TRUE.equals(files.get(name)) ? null : new String(value, StandardCharsets.UTF_8);
	}

	/** An uploaded file's bytes, or null when the field is absent or empty. */
	public byte[] file(String name) {
		byte[] value = parts.get(name);
		return value == null || value.length == 0 ? null : value;
	}

	private static int skipLineEnd(byte[] body, int i) {
		while (i < body.length && (body[i] == '\r' || body[i] == '\n')) {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
