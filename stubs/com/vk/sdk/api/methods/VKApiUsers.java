// Stand-in for the VK SDK's VKApiUsers (com.vk.sdk.api.methods), for a sign-in with no network here.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public final class VKApiUsers {

	public VKRequest get(VKParameters params) {
		return new VKRequest("users.get", params);
	}
}
