// Stand-in for the VK SDK (com.vk.sdk.VKSdk). There is no VK login screen here: login() signs in
// the one local account (standin.LocalAccount: settings signin.account.*) and answers the activity
// as that screen would (request code 0xf228); onActivityResult() then makes the access token
// current and calls the callback.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKError;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.LocalAccount;

public final class VKSdk {
	static final int LOGIN_REQUEST_CODE = 0xf228;

	private static VKSdk instance;
	private static List<String> pendingScope;

	private VKSdk() {
	}

	public static synchronized VKSdk initialize(Context context) {
		if (instance == null) {
			instance = new VKSdk();
			Log.i("VKSdk", "initialized for " + context.getPackageName());
		}
		return instance;
	}

	public static synchronized void login(Activity activity, String... scope) {
		if (instance == null) {
			throw new IllegalStateException("VKSdk.initialize() was not called");
		}
		pendingScope = Arrays.asList(scope);
		LocalAccount.answer(activity, LOGIN_REQUEST_CODE);
	}

	/** False for a result that is not the answer to login(). */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
		List<String> scope;
		synchronized (VKSdk.class) {
			if (requestCode != LOGIN_REQUEST_CODE || pendingScope == null) {
				return false;
			}
			scope = pendingScope;
			pendingScope = null;
		}
		if (resultCode != Activity.RESULT_OK) {
			callback.onError(new VKError(VKError.VK_CANCELED));
			return true;
		}
		VKAccessToken token = new VKAccessToken(UUID.randomUUID().toString(), String.valueOf(LocalAccount.numericId()),
				scope.contains("email") ? LocalAccount.email() : null);
		VKAccessToken.setCurrent(token);
		callback.onResult(token);
		return true;
	}
}
