/*
 * Drives a trip screen's custom action bar. `init` installs the layout id returned by the
 * subclass, wires the info toggle and the dial button, and marks the bar initialised; `reset`
 * clears that mark and shows the dial button again. Tapping info flips `isDetail`: the details are
 * shown through `startDetail`, or left through the activity's back handling, and `onPressBack`
 * clears the flag and restores the info icon. The dial button logs an analytics event in the
 * passenger flow and opens the dialer for the order's user, so `setOrderContainer` must have been
 * called before any tap.
 */
package com.dramevia.android.activity.trip.actiobar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.utils.DeviceStateManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

public abstract class BaseTripActionBar extends BaseCustomActionbar implements View.OnClickListener {

    private LinearLayout call;
    private ImageView switchDetailImage;
    private OrderContainer orderContainer;
    private BaseActivity activity;
    /**
     * True while the details view is shown; `switchDetail` toggles it and `onPressBack` forces it
     * back to false.
     */
    private boolean isDetail;
    private boolean isInit;

    public BaseTripActionBar(BaseActivity activity) {
        super(activity.getSupportActionBar());
        this.activity = activity;
    }

    @Override
    public void init() {
        super.init();
        setInit();
        // The custom view must be set before the next line reads it back, because every
        // `findViewById` below searches that inflated view.
        getActionBar().setCustomView(onCustomActionBar());
        View actionBarView = getActionBar().getCustomView();

        switchDetailImage = (ImageView) actionBarView.findViewById(R.id.ic_info);
        actionBarView.findViewById(R.id.info).setOnClickListener(this);

        call = (LinearLayout) actionBarView.findViewById(R.id.call);
        // Devices that cannot place calls get the button hidden with no listener attached, so
        // `call()` is never reached from this bar on them.
        if (DeviceStateManager.canCall(activity)) {
            call.setOnClickListener(this);
        } else {
            call.setVisibility(View.GONE);
        }
    }

    private void setInit() {
        isInit = true;
    }

    private void resetInit() {
        isInit = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info:
                trySwitchDetail();
                break;
            case R.id.call:
                sendAnalyticsIfThePassenger();
                call();
                break;
        }
    }

    /**
     * try switch detail screen
     */
    public void trySwitchDetail() {
        // `isDetail` is flipped before the step that can throw, so it keeps its new value even
        // when the exception is caught here.
        try {
            switchDetail();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * switch detail screen
     */
    private void switchDetail() {
        // The first tap sets true and shows details; the next tap sets false and goes back, so
        // taps alternate as long as nothing else changes the flag.
        isDetail = !isDetail;

        if (isDetail) {
            startDetail();
        } else {
            activity.onBackPressed();
        }
    }

    private void sendAnalyticsIfThePassenger() {
        if (getActivity().getCurrentFlow() == Flow.PASSENGER) {
            final String ACTION_PASSENGER_TAP_CALL_TO_DRIVER = "passenger tap call to a driver";
            FlurryAgent.logEvent(ACTION_PASSENGER_TAP_CALL_TO_DRIVER);

            activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Passenger order a car")
                    .setAction(ACTION_PASSENGER_TAP_CALL_TO_DRIVER)
                    .build());
        }
    }

    private void call() {
        // `ACTION_DIAL` only opens the dialer with the number filled in, for example "tel:" plus a
        // phone value of 123 gives "tel:123", and does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderContainer.getUser().getPhone()));
        activity.startActivity(callIntent);
    }

    /**
     * start the details screen
     */
    protected void startDetail() {
        // Swaps the info icon for the map icon while details are shown; `onPressBack` puts the
        // info drawable back.
        switchDetailImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_map_black));
    }

    /**
     * get activity
     */
    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * get order data
     */
    public OrderContainer getOrderContainer() {
        return orderContainer;
    }

    /**
     * set order data
     */
    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    /**
     * init the custom action bar
     */
    protected abstract int onCustomActionBar();

    /**
     * restart the action bar
     */
    @Override
    public void reset() {
        super.reset();
        resetInit();

        // `call` stays null if `init` never ran; making it visible lets the next `init` decide
        // again from `canCall`.
        if (call != null) {
            call.setVisibility(View.VISIBLE);
        }
    }

    /**
     * if press back
     */
    public void onPressBack(){
        isDetail = false;

        // Looks the icon up through the activity rather than the stored field, and skips silently
        // when no such view is on screen.
        ImageView img = (ImageView) activity.findViewById(R.id.ic_info);
        if (img != null) {
            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.info));
        }
    }

    /**
     * set title on action bar
     */
    public void setTitle(int resId) {
        getActionBar().setTitle(resId);
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isDetail() {
        return isDetail;
    }
}
