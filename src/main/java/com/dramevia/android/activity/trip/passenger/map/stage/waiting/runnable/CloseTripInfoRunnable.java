package com.dramevia.android.activity.trip.passenger.map.stage.waiting.runnable;

import android.support.v4.app.Fragment;

import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.map.actionbar.PassengerTripInformationFragment;

/**
 * Runs on a timer thread and closes the trip information screen on the main thread, through the
 * same back handling as a user press, if that screen is still shown.
 */
public class CloseTripInfoRunnable implements Runnable {

    private final PassengerRootActivity activity;

    public CloseTripInfoRunnable(PassengerRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                Fragment fragment = activity.getSupportFragmentManager()
                        .findFragmentByTag(PassengerTripInformationFragment.class.getSimpleName());
                if (fragment != null && fragment.isVisible()) {
                    activity.onBackPressed();
                }
            }
        });
    }
}
