// Stand-in for the VK SDK's VKResponse (com.vk.sdk.api), for a sign-in with no network here.
package com.vk.sdk.api;

import org.json.JSONObject;

public final class VKResponse {
	public final JSONObject json;

	VKResponse(JSONObject json) {
		this.json = json;
	}
}
