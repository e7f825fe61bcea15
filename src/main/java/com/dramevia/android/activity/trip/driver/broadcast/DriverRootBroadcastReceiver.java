/*
 * Forwards broadcast intents to the driver activity: the base receiver handles its own actions
 * first, then the intent's action is compared with each driver action in turn, and the matching
 * helper pulls data from the extras and calls the activity. Location and counter extras are
 * unpacked through the instance-state helpers. The GPS and internet warnings are shown or hidden
 * by toggling overlay views directly on the activity.
 */
package com.dramevia.android.activity.trip.driver.broadcast;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.dramevia.android.activity.trip.broadcast.RootActivityBroadcastReceiver;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache.GPSCounterUnstableCoordinatesCache;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.cache.instantestate.CounterInstanceState;
import com.dramevia.android.cache.instantestate.LocationInstanceState;
import com.dramevia.android.cache.text.BusyCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.taxionfly.android.R;

public class DriverRootBroadcastReceiver extends RootActivityBroadcastReceiver {

    public final static String LOCATION_ACTION = "com.dramevia.android.LOCATION_ACTION";

    public final static String DRIVER_POSITION_WAITING = "com.dramevia.android.DRIVER_POSITION_WAITING";
    /**
     * Kept with the driver-specific type so driver methods can be called; the base receiver gets
     * the same instance through super.
     */
    private DriverRootActivity activity;

    public DriverRootBroadcastReceiver(DriverRootActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Each action string is distinct, so at most one of these branches runs for a given
        // intent, even though they are independent ifs.
        if (intent.getAction().equals(DRIVER_POSITION_WAITING)) {
            showDriverPosition(intent);
        }
        if (intent.getAction().equals("com.dramevia.android.ACTIVITY_FINISH")) {
            // A finish action sends the driver back to the waiting stage.
            activity.startWaiting();
        }
        if (intent.getAction().equals(LOCATION_ACTION)) {
            updateLocation(intent);
        }
        if (intent.getAction().equals("com.dramevia.android.UPDATE_DISTANCE_ACTION")) {
            updateDistance(intent);
        }
        if (intent.getAction().equals("com.dramevia.android.UPDATE_TIME_ACTION")) {
            updateTime(intent);
        }
        if (intent.getAction().equals("com.dramevia.android.UPDATE_LANDING_TIME_ACTION")) {
            updateLandingTime(intent);
        }
        if (intent.getAction().equals("com.dramevia.android.UNSTABLE_GPS_CONNECTION")) {
            showUnstableGPS();
        }
        if (intent.getAction().equals("com.dramevia.android.STABLE_GPS_CONNECTION")) {
            hideUnstableGPS();
        }
        if (intent.getAction().equals("com.dramevia.android.UNSTABLE_INTERNET_CONNECTION")) {
            showUnstableInternet();
        }
        if (intent.getAction().equals("com.dramevia.android.STABLE_INTERNET_CONNECTION")) {
            hideUnstableInternet();
        }
    }

    @Override
    protected void onProposal(Intent intent) {
        super.onProposal(intent);
        activity.startAccepting();
    }

    private void showDriverPosition(Intent intent) {
        // Location is rebuilt from the extras bundle before it is handed to the periodic
        // waiting-position handler.
        Location location = LocationInstanceState.obtain(intent.getExtras());
        activity.onDriverPositionEvery10Seconds(location);
    }

    private void updateLocation(Intent intent) {
        Location location = LocationInstanceState.obtain(intent.getExtras());
        activity.updateLocation(location);
    }

    private void updateDistance(Intent intent) {
        activity.updateDistance(intent);
    }

    private void updateTime(Intent intent) {
        // The counter is rebuilt from the extras; the distance path instead passes the whole
        // intent for the activity to read.
        Counter counter = CounterInstanceState.obtain(intent.getExtras());
        activity.updateTime(counter);
    }

    private void updateLandingTime(Intent intent) {
        // Passed on as a raw string; a missing extra becomes null.
        String toLandingTime = intent.getStringExtra("to_landing_time");
        activity.updateToLandingTime(toLandingTime);

    }

    private void showUnstableGPS() {
        // The warning appears only when the map is available and the driver is online. The second
        // overlay is shown only while the busy flag is set and is hidden otherwise.
        if (activity.isMapAvailable() && DriverOnlineCache.get(activity)) {
            activity.findViewById(R.id.unstable_gps_background).setVisibility(View.VISIBLE);
            if (BusyCache.getInstance(activity).get()) {
                activity.findViewById(R.id.waiting_no_connection_background).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.waiting_no_connection_background).setVisibility(View.GONE);
            }
            checkUnstableFromCounter();
        }
    }

    private void checkUnstableFromCounter() {
        // The message depends on the cached flag: unstable coordinates give the unstable text,
        // otherwise the GPS-off text.
        TextView message = (TextView) activity.findViewById(R.id.lost_connection_message);
        if (GPSCounterUnstableCoordinatesCache.getInstance(activity).get()) {
            message.setText(activity.getResources().getString(R.string.unstable_gps_connection));
        } else {
            message.setText(activity.getResources().getString(R.string.gps_connection_off));
        }
    }

    private void hideUnstableGPS() {
        // Hiding ignores map availability and online state, and clears both overlays that
        // showUnstableGPS may have shown.
        activity.findViewById(R.id.unstable_gps_background).setVisibility(View.GONE);
        activity.findViewById(R.id.waiting_no_connection_background).setVisibility(View.GONE);
    }

    private void showUnstableInternet() {
        // Only the map-available check applies here, unlike the GPS warning, which also needs the
        // driver to be online.
        if (activity.isMapAvailable()) {
            activity.findViewById(R.id.unstable_internet_background).setVisibility(View.VISIBLE);
        }
    }

    private void hideUnstableInternet() {
        activity.findViewById(R.id.unstable_internet_background).setVisibility(View.GONE);
    }

}
