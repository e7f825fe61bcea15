/*
 * Handles the server reply to an add-card request, acting as both its success and its error
 * listener. Either way it first dismisses the progress dialog. An error then shows a
 * card-not-valid alert and leaves the screen open, while success logs the event to Flurry and
 * Google Analytics and closes the activity.
 */
package com.dramevia.android.activity.payment.card.adder.fragment.callback;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.PrefUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

public class AddCardCallback extends ErrorListenerCF implements Response.Listener<Message> {
    private BaseActivity activity;

    /**
     * The activity must be a BaseActivity, because the cast throws ClassCastException otherwise
     * and the dialogs and tracker rely on it.
     */
    public AddCardCallback(FragmentActivity activity) {
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        // Every error is reported to the user as an invalid card, whatever its cause.
        ProgressDialogActivity.removeProgressDialog(activity);
        DialogUtils.showAlert(
                activity,
                activity.getString(R.string.validation_error),
                activity.getString(R.string.card_not_valid)
        );
    }

    @Override
    public void onResponse(Message response) {
        ProgressDialogActivity.removeProgressDialog(activity);
        sendAnalytics();
        activity.finish();
    }

    private void sendAnalytics() {
        sendFlurryAnalytics();
        sendGoogle();
    }

    private void sendFlurryAnalytics() {
        Map<String, String> eventParams = new HashMap<>();
        // The Flurry event carries the stored passenger email as its only parameter.
        eventParams.put("passenger email", PrefUtils.getEmail(activity));
        FlurryAgent.logEvent("passenger profile add credit card", eventParams);
    }

    private void sendGoogle() {
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("passenger profile")
                .setAction("credit cart added")
                .build());
    }
}
