package com.dramevia.android.activity.account.signup.input;

import com.google.gson.annotations.SerializedName;

/**
 * Body of /api/v1/signup/check: whether these credentials may sign up for the role.
 */
public class CheckUserValidInput {

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	@SerializedName("role")
	private String role;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
