/*
 * Static logging wrapper that tags every message with TAG. One-argument methods write directly to
 * android.util.Log. The longer overloads pass the message, extra text and a Level to the private
 * log method; the throwable variant first appends the stack trace on a new line.
 */
package com.dramevia.android.utils;

import android.util.Log;

public class CFLog {

	public static final String TAG = "DrameViaProject";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, String additional) {
		log(msg, additional, Level.E);
	}

	public static void e(String msg, String additional, Throwable e) {
		log(msg, additional + "\n" + Log.getStackTraceString(e), Level.E);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg, String additional) {
		log(msg, additional, Level.D);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String msg, String additional) {
		log(msg, additional, Level.V);
	}

	private static void log(String msg, String additional, Level logLevel) {
	}

	enum Level {
		E, D, V;
	}
}
