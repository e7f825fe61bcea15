// Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics), which no registry serves here.
// Builds the hit parameters with the Measurement Protocol's keys.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder fills a map keyed by Measurement Protocol parameters, hit type first; build()
 * returns a copy, unaffected by later setters.
 */
public final class HitBuilders {

	private HitBuilders() {
	}

	public static final class EventBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder() {
			hit.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			hit.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}

	public static final class AppViewBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public AppViewBuilder() {
			hit.put("&t", "screenview");
		}

		public AppViewBuilder setCustomMetric(int index, float metric) {
			hit.put("&cm" + index, Float.toString(metric));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
