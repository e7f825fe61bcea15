/*
 * Page-change listener for the slider the driver swipes to start a trip. Any page selection first
 * dismisses the information screen with a back press when its cache flag is set. Selecting page 0
 * saves IN_PROGRESS as the trip status and sets the driver-in-action flag, and only then calls the
 * stage's startTrip. The scroll callbacks are left empty.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.dramevia.android.activity.trip.driver.cache.OpenInformationScreenCache;
import com.dramevia.android.activity.trip.driver.map.counter.TripStatus;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.WithPassengerStage;
import com.dramevia.android.cache.text.TripStatusCache;
import com.dramevia.android.cache.text.driver.DriverInActionCache;

public class OnStartTripListener implements ViewPager.OnPageChangeListener {

    private ViewPager tripSlider;
    private WithPassengerStage withPassengerStage;
    private final Context context;

    public OnStartTripListener(ViewPager tripSlider, WithPassengerStage withPassengerStage) {
        this.tripSlider = tripSlider;
        this.withPassengerStage = withPassengerStage;
        // Context is taken from the slider once and used for both cache writes.
        this.context = tripSlider.getContext();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for every selected page, not just page 0, so the information screen closes on any
        // swipe.
        if (OpenInformationScreenCache.getInstance(withPassengerStage.getActivity()).get()){
            withPassengerStage.getActivity().onBackPressed();
        }
        if (position == 0) {
            startTrip();
        }
    }

    private void startTrip() {
        // Both caches are written before the stage starts the trip, so the saved state already
        // reads in progress when startTrip runs.
        TripStatusCache.save(TripStatus.IN_PROGRESS, context);
        DriverInActionCache.save(true, context);
        withPassengerStage.startTrip();
    }
}
