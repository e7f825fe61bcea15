package com.dramevia.android.application.social.facebook.callback;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * The LoginButton's result. The profile itself reaches the caller through FacebookProfileTracker,
 * so the login outcome is only logged here.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    private static final String TAG = FacebookLoginCallback.class.getSimpleName();

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d(TAG, "Facebook login succeeded: " + loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "Facebook login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        Log.e(TAG, "Facebook login failed", error);
    }
}
