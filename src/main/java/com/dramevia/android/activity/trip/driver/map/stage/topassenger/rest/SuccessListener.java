/*
 * Handles a successful REST response carrying a Message by removing the progress dialog, clearing
 * the saved driver trip state and hiding the navigation-mode toggle; the response body is not
 * read. It also holds the current screen and the chosen cancel text so it can turn them into short
 * code strings through two ternary chains, with "unknown" as the fallback for anything unmatched.
 */
package com.dramevia.android.activity.trip.driver.map.stage.topassenger.rest;

import android.view.View;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Message;
import com.taxionfly.android.R;

public class SuccessListener implements Response.Listener<Message> {

    DrameViaApplication application;
    private ToggleButton navigationMode;
    private OrderContainer orderContainer;
    private String cancelMessage;
    private Screen currentStage;

    public SuccessListener(DrameViaApplication application, ToggleButton navigationMode, OrderContainer orderContainer, String cancelMessage, Screen currentStage) {
        this.application = application;
        this.navigationMode = navigationMode;
        this.orderContainer = orderContainer;
        this.cancelMessage = cancelMessage;
        this.currentStage = currentStage;
    }

    @Override
    public void onResponse(Message orderStatus) {
        // The application object serves as the Context both for dismissing the dialog and for
        // clearing the trip state.
        ProgressDialogActivity.removeProgressDialog(application);
        DriverTripState.clearState(application);
        navigationMode.setVisibility(View.GONE);
    }

    private String getTripStage() {
        // DRIVE_TO_PASSENGER maps to "on_way" and DRIVE_TO_FINISH_POINT to "arrived"; any other
        // screen, or null, gives "unknown".
        return currentStage == Screen.DRIVE_TO_PASSENGER ? "on_way" : currentStage == Screen.DRIVE_TO_FINISH_POINT ? "arrived" : "unknown";
    }

    public String getCancelReason() {
        // cancelMessage must be non-null and must equal a localized string exactly, so for example
        // the running_late text gives "late", while trimmed, edited or other-locale text falls
        // through to "unknown".
        return cancelMessage.equals(application.getString(R.string.troubles_with_vehicle)) ? "vehicle" :
                cancelMessage.equals(application.getString(R.string.passenger_incorrect_behavior)) ? "hooligan" :
                        cancelMessage.equals(application.getString(R.string.passenger_has_not_come)) ? "no_pass" :
                                cancelMessage.equals(application.getString(R.string.incorrect_passenger_address)) ? "bad_adress" :
                                        cancelMessage.equals(application.getString(R.string.running_late)) ? "late" : "unknown";
    }

}
