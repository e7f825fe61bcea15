// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). There is no Facebook login
// screen here: logging in signs in the one local account (standin.LocalAccount: settings
// signin.account.*) and answers the activity as that screen would (request code 64206); the result
// reaches the registered callback through the CallbackManager, after the access token and the
// profile are set. Logging out clears both.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.LocalAccount;

public final class LoginManager {
	static final int LOGIN_REQUEST_CODE = 0xface;

	private static LoginManager instance;

	private Set<String> requestedPermissions = new HashSet<String>();

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (!FacebookSdk.isInitialized()) {
			throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
		}
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				return finishLogIn(resultCode, callback);
			}
		});
	}

	public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		requestedPermissions = new HashSet<String>(permissions);
		requestedPermissions.add("public_profile");
		LocalAccount.answer(activity, LOGIN_REQUEST_CODE);
	}

	private boolean finishLogIn(int resultCode, FacebookCallback<LoginResult> callback) {
		if (resultCode != Activity.RESULT_OK) {
			callback.onCancel();
			return true;
		}
		AccessToken token;
		synchronized (this) {
			token = new AccessToken(UUID.randomUUID().toString(), LocalAccount.id(), requestedPermissions);
		}
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile(LocalAccount.id(), LocalAccount.firstName(), LocalAccount.lastName(),
				Uri.parse(LocalAccount.photoUrl())));
		Log.i("LoginManager", "signed in " + LocalAccount.id() + " with " + token.getPermissions());
		callback.onSuccess(new LoginResult(token));
		return true;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
