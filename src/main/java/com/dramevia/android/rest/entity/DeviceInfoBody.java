package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/v1/device: the push type ("GCM") and the device's registration id.
 */
public class DeviceInfoBody {

	@SerializedName("type")
	private String type;

	@SerializedName("deviceId")
	private String deviceId;

	public DeviceInfoBody(String type, String deviceId) {
		this.type = type;
		this.deviceId = deviceId;
	}
}
