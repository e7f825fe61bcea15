/*
 * Handles a failed order-accept request from the driver map. Each error removes the progress
 * dialog. An error whose code is 400 also records the order as canceled by the passenger and then
 * clears the driver trip state.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.rest;

import android.app.Application;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;

public class OrderAcceptErrorListener extends ErrorListenerCF {

    private DriverRootMap fragment;
    private Application application;

    public OrderAcceptErrorListener(DriverRootMap fragment) {
        this.fragment = fragment;
        this.application = fragment.getDrameViaApplication();
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(application);
        // Only code 400 is taken as a passenger cancel; any other error removes the dialog and
        // leaves the trip state as it was.
        if (error.getErrorResponse().getError().getCode() == 400) {
            DriverTripState.orderCanceledByPassenger((DrameViaApplication) application);
            DriverTripState.clearState((DrameViaApplication) application);
        }
    }
}
