// Stand-in for the VK SDK's VKAccessToken (com.vk.sdk): the token of the local account's stand-in
// sign-in (see VKSdk).
package com.vk.sdk;

public final class VKAccessToken {
	private static VKAccessToken current;

	public final String accessToken;
	public final String userId;
	/** Null unless the "email" scope was asked for. */
	public final String email;

	VKAccessToken(String accessToken, String userId, String email) {
		this.accessToken = accessToken;
		this.userId = userId;
		this.email = email;
	}

	public static synchronized VKAccessToken currentToken() {
		return current;
	}

	static synchronized void setCurrent(VKAccessToken token) {
		current = token;
	}
}
