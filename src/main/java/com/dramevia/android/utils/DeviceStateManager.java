/*
 * Reads device state from system services: whether the keyguard is restricting input, whether the
 * screen is on, and whether the device has telephony for placing calls.
 */
package com.dramevia.android.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

public class DeviceStateManager {

	public static boolean isDeviceLocked(Context pContext) {

		KeyguardManager kgMgr =
				(KeyguardManager) pContext.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked = kgMgr.inKeyguardRestrictedInputMode();

		return isLocked;
	}

	public static boolean isScreenOn(Context pContext) {

		PowerManager pm = (PowerManager) pContext
				.getSystemService(Context.POWER_SERVICE);

		boolean isScreenOn = pm.isScreenOn();

		return isScreenOn;
	}

	public static boolean canCall(Context pContext) {

		PackageManager pm = pContext.getPackageManager();
		boolean canCall = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		return canCall;
	}
}
