/*
 * Page-change listener for the slider that ends a trip: any page selection closes the information
 * screen with a back press if its cache flag is set, and page 0 asks the stage to show the end
 * dialog. Unlike the start listener it writes no cache.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.slider;

import android.support.v4.view.ViewPager;

import com.dramevia.android.activity.trip.driver.cache.OpenInformationScreenCache;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.WithPassengerStage;

public class OnTripEndListener implements ViewPager.OnPageChangeListener{

    private WithPassengerStage withPassengerStage;

    public OnTripEndListener(
            WithPassengerStage withPassengerStage){
        this.withPassengerStage = withPassengerStage;
    }

    @Override
    public void onPageSelected(int position) {
        if (OpenInformationScreenCache.getInstance(withPassengerStage.getActivity()).get()){
            withPassengerStage.getActivity().onBackPressed();
        }
        if (position == 0) {
            withPassengerStage.showEndDialog();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
