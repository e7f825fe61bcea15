// Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android.core), which no registry serves here.
package com.twitter.sdk.android.core;

public final class TwitterAuthConfig {
	/** The request code of the login screen's result. */
	public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

	private final String consumerKey;

	/** The secret only signs requests to Twitter, which the stand-in never makes. */
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	public String getConsumerKey() {
		return consumerKey;
	}
}
