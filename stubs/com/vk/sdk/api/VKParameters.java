// Stand-in for the VK SDK's VKParameters (com.vk.sdk.api), for a sign-in with no network here.
package com.vk.sdk.api;

import java.util.HashMap;

public final class VKParameters extends HashMap<String, Object> {

	/** Key, value, key, value... */
	public static VKParameters from(Object... args) {
		VKParameters parameters = new VKParameters();
		for (int i = 0; i + 1 < args.length; i += 2) {
			parameters.put(String.valueOf(args[i]), args[i + 1]);
		}
		return parameters;
	}
}
