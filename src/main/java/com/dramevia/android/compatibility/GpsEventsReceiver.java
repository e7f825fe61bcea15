/*
 * Handles each broadcast by re-reading both location providers into CompatibilityStatus. It then
 * passes LockControllerForConnection whether at least one provider is enabled. If either provider
 * is off, two independent checks follow. While no lock is in force, a driver whose BusyCache is
 * true gets a hardware notification plus the NO_GPS/NO_NETWORK_PROVIDER broadcasts, and otherwise
 * a visible app outside the passenger order screens locks the UI. Separately, a passenger whose
 * OrderTypeCache is not unknown triggers pushUnstableConnection.
 */
package com.dramevia.android.compatibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.BusyCache;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.compatibility.controller.LockControllerForConnection;
import com.dramevia.android.utils.notification.HardwareNotification;

public class GpsEventsReceiver extends BroadcastReceiver {

    /**
     * Sent with context.sendBroadcast, so they go out as global broadcasts, unlike the local ones
     * sent by CompatibilityHelper.
     */
    public static final String NO_NETWORK_PROVIDER = "com.dramevia.android.NO_NETWORK_PROVIDER";
    public static final String NO_GPS = "com.dramevia.android.NO_GPS";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isGpsOk = CompatibilityHelper.checkGps();
        boolean isNetworkProviderOk = CompatibilityHelper.checkNetworkProvider();

        // Passes true when at least one provider is enabled.
        LockControllerForConnection.checkUnlock(isGpsOk || isNetworkProviderOk);

        if (!isGpsOk || !isNetworkProviderOk) {
            if (isUnlocked()) {
                notifyTrackingProblem(context);
            }
        }

        // Example: passenger flow with a known order type and GPS off. notifyTrackingProblem does
        // nothing, because this is not a driver and the screen check excludes it, so this block
        // calls pushUnstableConnection, which sets isAppAlreadyLocked.
        if (!isGpsOk || !isNetworkProviderOk) {
            if (isPassengerNotRootScreen(context)) {
                CompatibilityHelper.pushUnstableConnection();
            }
        }
    }

    /**
     * True when a lock is needed and isAppAlreadyLocked is still false.
     */
    private boolean isUnlocked() {
        return CompatibilityStatus.needLockApp()
                && !CompatibilityStatus.isAppAlreadyLocked;
    }

    private void notifyTrackingProblem(Context context) {
        if (isDriverInTrip(context)) {
            HardwareNotification.getInstance(context).show();
            fireTrackingProblem(context);
        } else if (DrameViaApplication.isActivityVisible()
                && !isPassengerNotRootScreen(context)) {
            CompatibilityHelper.lockUI();
        }
    }

    /**
     * Passenger flow with an order type that OrderTypeCache does not report as unknown.
     */
    private static boolean isPassengerNotRootScreen(Context context) {
        return DrameViaApplication.getAppReference().getCurrentFlow() == Flow.PASSENGER
                && !OrderTypeCache.isUnknown(context);
    }

    private boolean isDriverInTrip(Context context) {
        return DrameViaApplication.getAppReference().getCurrentFlow() == Flow.DRIVER
                && BusyCache.getInstance(context).get();
    }

    /**
     * Reads the CompatibilityStatus flags just refreshed in onReceive, so one or both broadcasts
     * are sent.
     */
    private void fireTrackingProblem(Context context) {
        if (!CompatibilityStatus.GPS) {
            fireNoGPSBroadcast(context);
        }
        if (!CompatibilityStatus.NETWORK_PROVIDER) {
            fireNoNetworkProviderBroadcast(context);
        }
    }

    private void fireNoNetworkProviderBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(NO_NETWORK_PROVIDER);
        context.sendBroadcast(intent);
    }

    private void fireNoGPSBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(NO_GPS);
        context.sendBroadcast(intent);
    }
}
