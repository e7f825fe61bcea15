// Stand-in for the Facebook SDK's GraphRequest (com.facebook). There is no Graph API here: the
// "me" request is answered from the local account the current access token was signed in with
// (standin.LocalAccount: settings signin.account.*); e-mail only when the token holds that permission.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.LocalAccount;

public final class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	/** Answers on the main thread, as the SDK's callback does. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = execute();
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	private GraphResponse execute() {
		if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
			return new GraphResponse(null, "An active access token must be used to query information about the current user.");
		}
		try {
			JSONObject me = new JSONObject();
			me.put("id", accessToken.getUserId());
			me.put("first_name", LocalAccount.firstName());
			me.put("last_name", LocalAccount.lastName());
			me.put("name", LocalAccount.firstName() + " " + LocalAccount.lastName());
			if (accessToken.getPermissions().contains("email")) {
				me.put("email", LocalAccount.email());
			}
			return new GraphResponse(me, null);
		} catch (JSONException e) {
			return new GraphResponse(null, e.toString());
		}
	}
}
