/*
 * Gson fills the licence id and photo URL from the response, and both stay null when their keys
 * are absent.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The driver's licence from api/v1/profile/license.
 */
public class License {

	@SerializedName("licenseId")
	private String licenseId;

	@SerializedName("photoUrl")
	private String photoUrl;

	public String getLicenseId() {
		return licenseId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
