/*
 * On each broadcast, re-reads internet connectivity into CompatibilityStatus.NETWORK. It then
 * passes the result and the current app flow to LockControllerForConnection.
 */
package com.dramevia.android.compatibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.compatibility.controller.LockControllerForConnection;

public class NetworkEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context caller, Intent intent) {
        boolean isNetworkOk = CompatibilityHelper.checkInternetConnection();

        LockControllerForConnection.checkUnlock(isNetworkOk);
        LockControllerForConnection.checkConnections(DrameViaApplication.getAppReference().getCurrentFlow(), caller);
    }
}
