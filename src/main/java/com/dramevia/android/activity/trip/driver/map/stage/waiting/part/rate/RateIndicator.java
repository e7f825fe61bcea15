/*
 * Shows the driver's rate factor as a number and switches a three-state layout to match it. A
 * click records that the indicator was clicked and opens DriverRateActivity. initViews must run
 * before changeRateFactor, gone or show, since those use fields it assigns.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.rate;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dramevia.android.activity.rate.DriverRateActivity;
import com.dramevia.android.activity.rate.cache.DriverRateIndicatorClickedCache;
import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.view.ThreeStateLayout;
import com.taxionfly.android.R;

public class RateIndicator implements View.OnClickListener, PartInterface {

    private FragmentActivity activity;
    private ThreeStateLayout rateFactor;
    private TextView ratePercent;

    public RateIndicator(DriverRootMap fragment) {
        // The activity comes from the fragment at construction, so the fragment must already be
        // attached.
        this.activity = fragment.getActivity();
    }

    public void initViews() {
        rateFactor = (ThreeStateLayout) activity.findViewById(R.id.rate_factor);
        rateFactor.setOnClickListener(this);

        ratePercent = (TextView) activity.findViewById(R.id.rate_percent);
    }

    /**
     * Exactly one branch matches: 80 selects the first state, 120 the second, and exactly 100 the
     * third.
     */
    public void changeRateFactor(int factor) {
        ratePercent.setText(String.valueOf(factor));

        if (factor < 100) {
            rateFactor.setState(true, false, false);
        }
        if (factor > 100) {
            rateFactor.setState(false, true, false);

        }
        if (factor == 100) {
            rateFactor.setState(false, false, true);
        }
    }


    @Override
    public void onClick(View v) {
        // The clicked flag is saved before the rate screen starts, so it is set even if the user
        // leaves that screen at once.
        DriverRateIndicatorClickedCache.getInstance(activity).save(true);
        Intent intent = new Intent(activity, DriverRateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void gone() {
        rateFactor.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        rateFactor.setVisibility(View.VISIBLE);
    }
}
