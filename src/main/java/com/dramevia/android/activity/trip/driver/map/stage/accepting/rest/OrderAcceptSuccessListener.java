/*
 * Handles a successful order-accept response. It stops the sound notification, removes the
 * progress dialog, saves the driver as busy, stores DRIVE_TO_PASSENGER in the order screen cache,
 * and then tells the map fragment to start the drive to the passenger. The message body is not
 * read.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.rest;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.BusyCache;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.rest.entity.Message;

public class OrderAcceptSuccessListener implements Response.Listener<Message> {

    private final DriverRootMap fragment;
    private final DrameViaApplication application;

    public OrderAcceptSuccessListener(DriverRootMap fragment) {
        this.fragment = fragment;
        this.application = fragment.getDrameViaApplication();
    }

    @Override
    public void onResponse(Message message) {
        DriverTripState.stopSoundNotification();
        ProgressDialogActivity.removeProgressDialog(application);
        BusyCache.getInstance(application).save(true);
        // The screen is cached before startToPassenger runs, so it is already stored when that
        // stage starts.
        OrderScreenCache.saveIntent(Screen.DRIVE_TO_PASSENGER, application);
        fragment.startToPassenger();
    }

}
