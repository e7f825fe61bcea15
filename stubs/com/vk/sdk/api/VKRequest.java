// Stand-in for the VK SDK's VKRequest (com.vk.sdk.api). There is no VK API here: users.get answers
// with the signed-in local account (standin.LocalAccount: settings signin.account.*) in VK's JSON
// shape - id, first_name, last_name and, when asked for in "fields", photo_max_orig - on the main
// thread as the SDK does.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import standin.LocalAccount;

public class VKRequest {

	public abstract static class VKRequestListener {
		public void onComplete(VKResponse response) {
		}

		public void onError(VKError error) {
		}
	}

	private final String methodName;
	/** Whether the request goes over https; nothing goes over the network here. */
	public boolean secure;
	private final VKParameters parameters;

	public VKRequest(String methodName, VKParameters parameters) {
		this.methodName = methodName;
		this.parameters = parameters != null ? parameters : new VKParameters();
	}

	public void executeWithListener(final VKRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VKAccessToken token = VKAccessToken.currentToken();
				if (token == null) {
					listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed: no access_token passed."));
					return;
				}
				if (!"users.get".equals(methodName)) {
					listener.onError(new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + methodName));
					return;
				}
				try {
					listener.onComplete(new VKResponse(usersGet(token)));
				} catch (JSONException e) {
					listener.onError(new VKError(VKError.VK_API_ERROR, e.toString()));
				}
			}
		});
	}

	private JSONObject usersGet(VKAccessToken token) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", Long.parseLong(token.userId));
		user.put("first_name", LocalAccount.firstName());
		user.put("last_name", LocalAccount.lastName());
		Object fields = parameters.get("fields");
		List<String> asked = fields == null ? Arrays.<String>asList() : Arrays.asList(String.valueOf(fields).split(","));
		if (asked.contains("photo_max_orig")) {
			user.put("photo_max_orig", LocalAccount.photoUrl());
		}
		return new JSONObject().put("response", new JSONArray().put(user));
	}
}
