package com.dramevia.android.rest.entity;

import com.dramevia.android.rest.type.PromoCodeType;
import com.google.gson.annotations.SerializedName;

/**
 * A promo code of api/v1/promocode; its config tells its kind (a referral code, for one).
 */
public class PromoCode {

	@SerializedName("code")
	private String code;

	@SerializedName("config")
	private Config config;

	public String getCode() {
		return code;
	}

	public Config getConfig() {
		return config;
	}

	public static class Config {

		@SerializedName("type")
		private PromoCodeType type;

		public PromoCodeType getType() {
			return type;
		}
	}
}
