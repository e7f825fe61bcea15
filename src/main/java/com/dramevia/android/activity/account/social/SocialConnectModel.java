/*
 * Carries a social log-in request, with the provider, the user's id there, the role and a version,
 * each written by Gson under its annotated key.
 */
package com.dramevia.android.activity.account.social;

import com.google.gson.annotations.SerializedName;

/**
 * Body of /api/v1/social/connect: log-in with a social network account.
 */
public class SocialConnectModel {

	@SerializedName("provider")
	private String provider;

	@SerializedName("providerUserId")
	private String providerUserId;

	@SerializedName("role")
	private String role;

	/**
	 * A double that stays 0.0 when never set, and Gson still writes it.
	 */
	@SerializedName("version")
	private double version;

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setProviderUserId(String providerUserId) {
		this.providerUserId = providerUserId;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setVersion(double version) {
		this.version = version;
	}
}
