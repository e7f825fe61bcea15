// Stand-in for the VK SDK's VKError (com.vk.sdk.api), for a sign-in with no network here.
package com.vk.sdk.api;

public final class VKError {
	public static final int VK_API_ERROR = -101;
	public static final int VK_CANCELED = -102;

	public final int errorCode;
	public final String errorMessage;

	public VKError(int errorCode) {
		this(errorCode, null);
	}

	VKError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
