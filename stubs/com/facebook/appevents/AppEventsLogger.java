// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): app events go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "fb_mobile_activate_app " + context.getPackageName() + " (" + context.getClass().getSimpleName() + ")");
	}
}
