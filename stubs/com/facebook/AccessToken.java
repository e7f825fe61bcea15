// Stand-in for the Facebook SDK's AccessToken (com.facebook): the token of the local account's
// stand-in sign-in (see com.facebook.login.LoginManager).
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Only stores the token in this field; the SDK's version also caches it and broadcasts the
	 * change.
	 */
	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	@Override
	public String toString() {
		return "AccessToken{token=" + token + ", user=" + userId + ", permissions=" + permissions + "}";
	}
}
