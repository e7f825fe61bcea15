// Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android.core), which no registry serves here.
package com.twitter.sdk.android.core;

public class TwitterSession extends Session {
	private final String userName;

	public TwitterSession(long userId, String userName) {
		super(userId);
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
