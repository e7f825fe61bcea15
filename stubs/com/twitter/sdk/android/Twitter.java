// Stand-in for Twitter Kit (com.twitter.sdk.android.Twitter), which no registry serves here: it
// keeps the active session of the stand-in login (see core.identity.TwitterLoginButton).
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
	private static final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

	private final TwitterAuthConfig authConfig;

	public Twitter(TwitterAuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	@Override
	public String getIdentifier() {
		return "com.twitter.sdk.android:twitter (consumer key " + authConfig.getConsumerKey() + ")";
	}

	/**
	 * Twitter Kit's static methods throw unless Fabric has started the kit; this stub skips that
	 * check.
	 */
	public static SessionManager<TwitterSession> getSessionManager() {
		return sessionManager;
	}

	public static TwitterApiClient getApiClient(Session session) {
		return new TwitterApiClient(session);
	}

	public static void logOut() {
		sessionManager.clearActiveSession();
	}
}
