/*
 * Broadcast receiver that first lets the shared root receiver handle every intent, then compares
 * the action with each known action and calls the matching PassengerRootActivity method, passing
 * along any payload from the extras. The checks are separate ifs, not an else chain, so each one
 * is tested on every intent. Connection broadcasts toggle the unstable GPS or internet banner,
 * showing it only while the map is available and hiding it unconditionally when the connection is
 * stable again. onProposal adds one step to the base receiver's proposal handling.
 */
package com.dramevia.android.activity.trip.passenger.broadcast;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dramevia.android.activity.trip.broadcast.RootActivityBroadcastReceiver;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.cache.instantestate.CarsNearbyInstantState;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.taxionfly.android.R;

/**
 * Routes passenger trip broadcasts to the owning PassengerRootActivity, after the base receiver
 * has handled the intent.
 */
public class PassengerRootBroadcastReceiver extends RootActivityBroadcastReceiver {

    /**
     * Public so that senders and intent filters use exactly these action strings.
     */
    public static final String CAR_ARRIVED = "com.dramevia.android.CAR_ARRIVED";
    public static final String ORDER_DRIVER_LOCATION = "com.dramevia.android.ORDER_DRIVER_LOCATION";
    public static final String ORDER_TRIP_DETAILS = "com.dramevia.android.ORDER_TRIP_DETAILS";
    public static final String DRIVER_LOCATOR_ORDER_STAGE = "com.dramevia.android.DRIVER_LOCATOR_ORDER_STAGE";
    public static final String DRIVER_LOCATOR_NO_SERVICE_ORDER_STAGE = "com.dramevia.android.DRIVER_LOCATOR_NO_SERVICE_ORDER_STAGE";
    public static final String CAR_NOT_FOUND = "com.dramevia.android.CAR_NOT_FOUND";
    public static final String OUTSIDE_MODE_CHANGED = "com.dramevia.android.OUTSIDE_MODE_CHANGED";
    /**
     * The same activity passed to the base receiver, kept with its passenger type for the
     * passenger-only calls below.
     */
    private PassengerRootActivity activity;

    public PassengerRootBroadcastReceiver(PassengerRootActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver runs first, so anything it does for ACTION_FINISH or a proposal is
        // done before the checks below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // The trip was cleared (cancel, no car, end) or the order stage was quit: back to ordering.
        // An accepted order also finishes the flow screens; its own broadcast starts waiting.
        if (action.equals(ACTION_FINISH) && OrderTypeCache.isUnknown(activity)) {
            activity.startOrdering();
        }
        if (action.equals(CAR_ARRIVED)) {
            activity.startTripWithDriver();
        }
        if (action.equals(ORDER_DRIVER_LOCATION)) {
            // getParcelableExtra returns null when the "message" extra is absent, and that null is
            // passed on.
            DriverLocationMsg driverLocationMsg = intent.getParcelableExtra("message");
            activity.updateWaitStage(driverLocationMsg);
        }
        if (action.equals(ORDER_TRIP_DETAILS)) {
            RouteStatistic routeStatistic = intent.getParcelableExtra("routeStatistic");
            activity.updateDrivingStage(routeStatistic);
        }
        if (action.equals(DRIVER_LOCATOR_ORDER_STAGE)) {
            // The payload is obtained through CarsNearbyInstantState from the extras rather than
            // read as a plain extra; a null result is skipped so the order stage is not updated
            // with nothing.
            CarsNearby carsNearby = CarsNearbyInstantState.get().obtain(intent.getExtras());
            if (carsNearby != null) {
                activity.updateOrderState(carsNearby);
            }
        }
        if (action.equals(DRIVER_LOCATOR_NO_SERVICE_ORDER_STAGE)) {
            activity.updateOrderStageToNoService();
        }
        if (action.equals(CAR_NOT_FOUND)) {
            activity.updateCarNotFound();
        }
        if (action.equals(OUTSIDE_MODE_CHANGED)) {
            activity.showOutsideModeChanged();
        }
        if (action.equals("com.dramevia.android.UNSTABLE_GPS_CONNECTION")) {
            // While the map is not available the banner is hidden even for an unstable connection.
            setVisibility(R.id.unstable_gps_background, activity.isMapAvailable() ? View.VISIBLE : View.GONE);
        }
        if (action.equals("com.dramevia.android.STABLE_GPS_CONNECTION")) {
            setVisibility(R.id.unstable_gps_background, View.GONE);
        }
        if (action.equals("com.dramevia.android.UNSTABLE_INTERNET_CONNECTION")) {
            setVisibility(R.id.unstable_internet_background, activity.isMapAvailable() ? View.VISIBLE : View.GONE);
        }
        if (action.equals("com.dramevia.android.STABLE_INTERNET_CONNECTION")) {
            setVisibility(R.id.unstable_internet_background, View.GONE);
        }
    }

    /**
     * The accepted order was stored by the base receiver; the map moves on to waiting.
     */
    @Override
    protected void onProposal(Intent intent) {
        super.onProposal(intent);
        activity.startTrip();
    }

    private void setVisibility(int viewId, int visibility) {
        View view = activity.findViewById(viewId);
        // The banner views may not be in the current layout; a missing view is skipped instead of
        // throwing.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
