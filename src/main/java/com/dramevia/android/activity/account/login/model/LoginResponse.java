package com.dramevia.android.activity.account.login.model;

import com.dramevia.android.activity.account.login.model.type.Unit;
import com.dramevia.android.rest.type.Role;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/v1/login and api/v1/social/connect: who signed in, as what, the session token
 * every later request carries, the push channel (jid) and the account's settings.
 */
public class LoginResponse {

	@SerializedName("id")
	private int id;

	@SerializedName("userId")
	private int userId;

	@SerializedName("role")
	private Role role;

	@SerializedName("token")
	private String token;

	@SerializedName("jid")
	private String jid;

	@SerializedName("status")
	private int status;

	@SerializedName("cardPaymentEnabled")
	private boolean cardPaymentEnabled;

	@SerializedName("companyId")
	private String companyId;

	@SerializedName("unit")
	private Unit unit;

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public Role getRole() {
		return role;
	}

	public String getToken() {
		return token;
	}

	public String getJid() {
		return jid;
	}

	public int getStatus() {
		return status;
	}

	public boolean isCardPaymentEnabled() {
		return cardPaymentEnabled;
	}

	public String getCompanyId() {
		return companyId;
	}

	public Unit getUnit() {
		return unit;
	}
}
