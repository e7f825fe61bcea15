/*
 * Holds broadcast helpers shared by the driver and passenger trip states.
 * finishOrderFlowActivities and sendBroadcast each send one intent both as a package-restricted
 * system broadcast and through LocalBroadcastManager, so receivers registered either way get it;
 * resetOrderContainerCache reaches only local receivers.
 */
package com.dramevia.android.activity.trip.state;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.order.OrderContainer;

public class TripStage {

    public static void finishOrderFlowActivities() {
        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.ACTIVITY_FINISH");
        intent.setPackage(DrameViaApplication.getAppReference().getPackageName());
        DrameViaApplication.getAppReference().sendBroadcast(intent);
        LocalBroadcastManager.getInstance(DrameViaApplication.getAppReference()).sendBroadcast(intent);
    }

    public static void sendBroadcast(DrameViaApplication application, OrderContainer orderContainer, String action) {
        Intent intent = new Intent();
        // The container is stored under its simple class name as the key, which receivers must use
        // to read it.
        intent.putExtra(OrderContainer.class.getSimpleName(), orderContainer);
        intent.setAction(action);
        intent.setPackage(application.getPackageName());
        application.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    protected static void resetOrderContainerCache(DrameViaApplication application) {
        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.CLEAR_ORDER_CONTAINER_CACHE");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }
}
