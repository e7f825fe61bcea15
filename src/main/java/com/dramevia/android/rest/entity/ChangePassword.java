/*
 * This is a body that Gson builds from three strings. Null arguments are left out of the JSON,
 * which Gson does by default.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {

	@SerializedName("oldPassword")
	private String oldPassword;

	@SerializedName("newPassword")
	private String newPassword;

	@SerializedName("confirmPassword")
	private String confirmPassword;

	/**
	 * The arguments are stored as given. Nothing here checks that the new password matches its
	 * confirmation.
	 */
	public ChangePassword(String oldPassword, String newPassword, String confirmPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}
}
