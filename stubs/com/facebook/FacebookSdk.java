// Stand-in for the Facebook SDK's FacebookSdk (com.facebook), for a sign-in with no network here.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	private static volatile Context applicationContext;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Log.i("FacebookSdk", "initialized for " + applicationContext.getPackageName());
	}

	public static boolean isInitialized() {
		return applicationContext != null;
	}
}
