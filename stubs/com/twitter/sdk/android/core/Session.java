// Stand-in for Twitter Kit's Session (com.twitter.sdk.android.core), which no registry serves here.
package com.twitter.sdk.android.core;

public class Session {
	private final long id;

	public Session(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
