// Stand-in for Twitter Kit's TwitterLoginButton (com.twitter.sdk.android.core.identity). There is
// no Twitter login screen here: a click signs in the one local account (standin.LocalAccount:
// settings signin.account.*) and answers the activity as that screen would (request code 140);
// onActivityResult then makes the session active and calls the callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.LocalAccount;

public class TwitterLoginButton extends Button {
	private Callback<TwitterSession> callback;
	private boolean loginPending;

	public TwitterLoginButton(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback == null) {
					throw new IllegalStateException("Callback must not be null, did you call setCallback?");
				}
				if (!(getContext() instanceof Activity)) {
					throw new IllegalStateException("TwitterLoginButton requires an activity.");
				}
				loginPending = true;
				LocalAccount.answer((Activity) getContext(), TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
			}
		});
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || !loginPending) {
			return;
		}
		loginPending = false;
		if (resultCode != Activity.RESULT_OK) {
			callback.failure(new TwitterException("Authorize failed."));
			return;
		}
		TwitterSession session = new TwitterSession(LocalAccount.numericId(), (LocalAccount.firstName() + LocalAccount.lastName()).toLowerCase());
		Twitter.getSessionManager().setActiveSession(session);
		callback.success(new Result<TwitterSession>(session));
	}
}
