// Stand-in for the VK SDK's VKCallback (com.vk.sdk), for a sign-in with no network here.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
	void onResult(RESULT res);

	void onError(VKError error);
}
