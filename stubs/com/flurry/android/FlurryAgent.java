// Stand-in for Flurry analytics (com.flurry.android.FlurryAgent), which no registry serves here.
// Nothing is sent anywhere: sessions, page views and events are written to the log (tag "FlurryAgent")
// with the version name and user id set here.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Counts sessions and page views in shared static fields; setCaptureUncaughtExceptions and
 * setReportLocation only store flags echoed in the log, where Flurry itself acts on them.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private static String versionName;
	private static String userId;
	private static boolean reportLocation = true;
	private static boolean captureUncaughtExceptions = true;
	private static int openSessions;
	private static int pageViews;

	private FlurryAgent() {
	}

	public static synchronized void setVersionName(String name) {
		versionName = name;
	}

	public static synchronized void setUserId(String id) {
		userId = id;
	}

	public static synchronized void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.i(TAG, "session start in " + context.getClass().getSimpleName() + " (key " + apiKey + ", version " + versionName
				+ ", report location " + reportLocation + ", capture exceptions " + captureUncaughtExceptions + ")");
	}

	public static synchronized void onEndSession(Context context) {
		openSessions = Math.max(0, openSessions - 1);
		Log.i(TAG, "session end in " + context.getClass().getSimpleName() + ", " + pageViews + " page views");
	}

	public static synchronized void onPageView() {
		pageViews++;
	}

	public static void logEvent(String eventId) {
		log(eventId, null);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		log(eventId, parameters);
	}

	private static synchronized void log(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event \"" + eventId + "\"" + (parameters != null ? " " + parameters : "") + " user " + userId
				+ (openSessions == 0 ? " (no session open)" : ""));
	}
}
