// Stand-in for Twitter Kit's AccountService (com.twitter.sdk.android.core.services). There is no
// Twitter API here: verify_credentials answers with the local account the session was signed in
// with (standin.LocalAccount: settings signin.account.*), on the main thread as the SDK does.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import standin.LocalAccount;

public final class AccountService {
	private final Session session;

	public AccountService(Session session) {
		this.session = session;
	}

	public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!(session instanceof TwitterSession)) {
					callback.failure(new TwitterException("Invalid or expired token."));
					return;
				}
				User user = new User(session.getId(), LocalAccount.firstName() + " " + LocalAccount.lastName(),
						((TwitterSession) session).getUserName(), LocalAccount.photoUrl());
				callback.success(new Result<User>(user));
			}
		});
	}
}
