// Stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android.core), which no registry serves here.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
	private final Session session;

	public TwitterApiClient(Session session) {
		this.session = session;
	}

	public AccountService getAccountService() {
		return new AccountService(session);
	}
}
