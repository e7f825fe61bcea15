// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), which no registry serves here.
// Each hit, with the values set on the tracker, is written to the log (tag "GAv4") instead of sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
	private final GoogleAnalytics analytics;
	private final Logger logger;
	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, Logger logger, String trackingId) {
		this.analytics = analytics;
		this.logger = logger;
		values.put("&tid", trackingId);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		set("&ate", enabled ? "1" : "0");
	}

	public void enableExceptionReporting(boolean enabled) {
		set("&exr", enabled ? "1" : "0");
	}

	public void setSessionTimeout(long sessionTimeoutSeconds) {
		set("&sto", String.valueOf(sessionTimeoutSeconds));
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(values);
		hit.putAll(params);
		if (logger.logsHits()) {
			Log.i("GAv4", (analytics.isDryRun() ? "dry run, not sent: " : "hit: ") + hit);
		}
	}
}
