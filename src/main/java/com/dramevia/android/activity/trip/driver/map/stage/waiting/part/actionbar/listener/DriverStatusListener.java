/*
 * Handles the answer to the driver-status request. On success it marks the driver online in the
 * cache, asks for the latest orders (routed through LastOrdersListener), puts the action bar in
 * its on state, sends a registration-finished event when the registration flag is set, starts the
 * fragment's update timer and may open the rate demo. On failure it shows the driver error message
 * and returns the action bar to its off state with the blackout shown. The activity is taken from
 * the fragment once, at construction.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.listener;

import android.content.Intent;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.demo.DemoRateDriverActivity;
import com.dramevia.android.activity.trip.driver.map.demo.cache.DriverDemoRateInTurnCache;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.WaitingActionBar;
import com.dramevia.android.cache.text.driver.DriverDemoRateShownCache;
import com.dramevia.android.cache.text.driver.DriverDemoShownCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.cache.text.driver.DriverRegistrationCache;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.entity.CFErrorResponse;
import com.dramevia.android.utils.DialogUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Listener that updates driver's status
 */
public class DriverStatusListener extends ErrorListenerCF implements Response.Listener<CFErrorResponse> {

    private BaseActivity activity;
    private DriverRootMap fragment;
    private WaitingActionBar actionBar;

    public DriverStatusListener(DriverRootMap fragment, WaitingActionBar actionBar) {
        this.fragment = fragment;
        this.actionBar = actionBar;
        // getActivity returns null when the fragment is not attached, so building this listener
        // before attachment leaves every later activity call to fail.
        activity = (BaseActivity) fragment.getActivity();
    }

    @Override
    public void onResponse(CFErrorResponse timestampValue) {
        // Only success itself is used here; the response body is never read.
        DriverOnlineCache.save(true, activity);
        LastOrdersListener listener = new LastOrdersListener(fragment);
        // Any error from the orders request goes to SilentErrorRestCallback, while results reach
        // fragment.onLastOrdersResult.
        fragment.getRestHelper().getLatestOrders(fragment.TAG, listener, new SilentErrorRestCallback());

        actionBar.showOnTitle();
        actionBar.hideBlackout();

        // if driver is starting work after process of registration, send driver process finish event
        boolean isDriverRegistration = DriverRegistrationCache.getInstance(activity).get();
        if (isDriverRegistration) {
            // sendFlurry resets the registration flag, so later successes with the flag now false
            // skip this branch and the finish event is sent once per registration.
            sendAnalytics();
        }

        // start timer after driver is ready
        fragment.startUpdateTimer();

        boolean rateDemoShown = DriverDemoRateShownCache.get(activity);
        boolean driverDemoShown = DriverDemoShownCache.get(activity);
        boolean isInTurn = DriverDemoRateInTurnCache.getInstance(activity).get();

        // The rate demo opens only when all three hold: it has not been shown yet, the driver demo
        // has been shown, and the in-turn flag is false; for example, any state with the driver
        // demo not yet shown skips it.
        if (rateDemoShown == false && driverDemoShown && isInTurn == false) {

            startRateDemo();

        }
    }

    /**
     * Starts driver demo rate activity
     */
    private void startRateDemo() {
        Intent demoRateIntent = new Intent(activity, DemoRateDriverActivity.class);
        // The result comes back to the activity's onActivityResult under request code 77.
        activity.startActivityForResult(demoRateIntent, 77);
    }

    private void sendAnalytics() {
        sendFlurry();
        sendGoogle();
    }

    /**
     * Flurry analytics
     */
    private void sendFlurry() {
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("driver email", fragment.getEmail());
        FlurryAgent.logEvent("Driver registration totally finished", flurryParams);

        // Resetting here runs before sendGoogle, which does not read the flag, so both events are
        // still sent in the same call.
        DriverRegistrationCache.getInstance(activity).reset();
    }

    /**
     * Google analytics
     */
    private void sendGoogle() {
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Driver registration process")
                .setAction("Driver registration totally finished")
                .build());
    }

    @Override
    public void onErrorResponse(CFRestError e) {
        setToOffAndShowMessage(e);
    }

    /**
     * Sets driver status to off and shows error message
     * @param e  rest error
     */
    private void setToOffAndShowMessage(CFRestError e) {
        // The alert text is the driver-facing message id carried inside the error response.
        int errorMessageId = e.getErrorResponse().getErrorMessageIdDriver();
        DialogUtils.showAlert(activity, activity.getString(R.string.error), activity.getString(errorMessageId));

        // This undoes what onResponse shows on success: the switch, the title and the blackout all
        // go back to off.
        actionBar.switchToOff();
        actionBar.showOffTitle();
        actionBar.showBlackout();
    }
}
