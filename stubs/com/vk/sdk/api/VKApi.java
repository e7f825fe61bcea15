// Stand-in for the VK SDK's VKApi (com.vk.sdk.api), for a sign-in with no network here.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;

public final class VKApi {

	private VKApi() {
	}

	public static VKApiUsers users() {
		return new VKApiUsers();
	}
}
