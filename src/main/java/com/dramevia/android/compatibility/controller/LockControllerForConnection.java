/*
 * Decides on each connection check whether to lock the UI, unlock it, or push a stable or unstable
 * connection state, by reading the shared CompatibilityStatus flags needLockApp and
 * isAppAlreadyLocked. When a lock is needed and none is active, a driver whose busy flag is set
 * gets a hardware notification instead of a locked screen. Any other case locks the UI only when
 * no passenger order type is known and an activity is visible. checkUnlock is a separate entry
 * that unlocks as soon as a connection is reported.
 */
package com.dramevia.android.compatibility.controller;

import android.content.Context;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.BusyCache;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.compatibility.CompatibilityHelper;
import com.dramevia.android.compatibility.CompatibilityStatus;
import com.dramevia.android.utils.notification.HardwareNotification;

public class LockControllerForConnection {


    public static void checkConnections(Flow flow, Context context) {
        if (CompatibilityStatus.needLockApp() && !CompatibilityStatus.isAppAlreadyLocked) {
            checkConnectionBlockedTypeShow(flow, context);
        }

        // The isAppAlreadyLocked check keeps this from unlocking a UI that was never locked.
        if (!CompatibilityStatus.needLockApp() && CompatibilityStatus.isAppAlreadyLocked) {
            CompatibilityHelper.unlockUI();
        }

        // Runs on every call while no lock is needed, so a stable connection is pushed repeatedly,
        // not only on the change.
        if (!CompatibilityStatus.needLockApp()) {
            CompatibilityHelper.pushStableConnection();
        }

        // For a busy driver on the first locking call, this pushes an unstable connection a second
        // time, after showInTripConnectionBlock has already pushed one.
        if (CompatibilityStatus.needLockApp() && (isPassengerNotRootScreen(flow, context) ||
                isDriverNotRootScreen(flow, context))) {
            CompatibilityHelper.pushUnstableConnection();
        }
    }

    private static void checkConnectionBlockedTypeShow(Flow flow, Context context) {
        if (isDriverNotRootScreen(flow, context)) {
            showInTripConnectionBlock(context);
        } else {
            showDefaultConnectionBlock(context, flow);
        }
    }

    private static void showInTripConnectionBlock(Context context) {
        HardwareNotification.getInstance(context).show();
        CompatibilityHelper.pushUnstableConnection();
    }

    private static void showDefaultConnectionBlock(Context context, Flow flow) {
        // Example: a driver with the busy flag false and a visible activity gives
        // isPassengerNotRootScreen false, so the UI is locked.
        if (!isPassengerNotRootScreen(flow, context) && DrameViaApplication.isActivityVisible()) {
            CompatibilityHelper.lockUI();
        }
    }

    private static boolean isPassengerNotRootScreen(Flow flow, Context context) {
        return flow == Flow.PASSENGER && !OrderTypeCache.isUnknown(context);
    }

    private static boolean isDriverNotRootScreen(Flow flow, Context context) {
        return flow == Flow.DRIVER && BusyCache.getInstance(context).get();
    }

    /**
     * needLockApp is not checked here, so one reported connection while locked unlocks the UI and
     * pushes a stable state.
     */
    public static void checkUnlock(boolean isConnected) {
        if (isConnected && CompatibilityStatus.isAppAlreadyLocked) {
            CompatibilityHelper.unlockUI();
            CompatibilityHelper.pushStableConnection();
        }
    }
}
