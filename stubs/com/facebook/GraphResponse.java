// Stand-in for the Facebook SDK's GraphResponse (com.facebook), for a sign-in with no network here.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
	private final JSONObject object;
	private final String error;

	GraphResponse(JSONObject object, String error) {
		this.object = object;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return object;
	}

	@Override
	public String toString() {
		return "GraphResponse{" + (error != null ? "error=" + error : object) + "}";
	}
}
