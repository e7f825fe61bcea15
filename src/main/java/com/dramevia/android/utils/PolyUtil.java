package com.dramevia.android.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Google's encoded polyline format (the "points" of a directions route).
 */
public class PolyUtil {

	/**
	 * Each value is a zigzag-signed difference from the previous one, in 1e-5 degrees, written as
	 * 5-bit groups offset by 63 with 0x20 marking that more groups follow; latitude comes first.
	 */
	public static List<LatLng> decode(String encoded) {
		List<LatLng> path = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] result = readValue(encoded, index);
			lat += result[0];
			result = readValue(encoded, result[1]);
			lng += result[0];
			index = result[1];
			path.add(new LatLng(lat * 1e-5, lng * 1e-5));
		}
		return path;
	}

	/**
	 * The signed value starting at index, and the index after it.
	 */
	private static int[] readValue(String encoded, int index) {
		int value = 0;
		int shift = 0;
		int chunk;
		do {
			chunk = encoded.charAt(index++) - 63;
			value |= (chunk & 0x1f) << shift;
			shift += 5;
		} while (chunk >= 0x20);
		int signed = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
		return new int[]{signed, index};
	}
}
