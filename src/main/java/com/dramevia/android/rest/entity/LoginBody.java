package com.dramevia.android.rest.entity;

import com.dramevia.android.application.type.Flow;
import com.google.gson.annotations.SerializedName;

/**
 * Body of api/v1/login: the credentials, the flow the user signs in as and the app version.
 */
public class LoginBody {

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	@SerializedName("flow")
	private Flow flow;

	@SerializedName("version")
	private double version;

	public LoginBody(String email, String password, Flow flow, double version) {
		this.email = email;
		this.password = password;
		this.flow = flow;
		this.version = version;
	}
}
