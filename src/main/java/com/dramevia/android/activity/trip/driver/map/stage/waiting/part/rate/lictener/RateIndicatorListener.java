/*
 * Volley listener that turns a Restriction response into a rate percentage for the driver map: it
 * takes the in-use driver rate, divides it by the median rate at the same list index, and passes
 * the rounded percentage to the fragment's changeRateFactor.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.rate.lictener;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.dao.MedianDriverRate;
import com.dramevia.android.rest.entity.Restriction;

import java.util.ArrayList;

public class RateIndicatorListener implements Response.Listener<Restriction> {
    private DriverRootMap fragment;

    public RateIndicatorListener(DriverRootMap fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Restriction restriction) {
        if (restriction != null) {
            showRateFactor(restriction);
        }
    }

    private void showRateFactor(Restriction restriction) {
        // Both rates default to 1, so if no entry is in use the shown factor is 100.
        double medianRate = 1;
        double currentRate = 1;
        ArrayList<MedianDriverRate> rates = restriction.getDriverRate();
        if (rates != null) {
            for (int i = 0; i < rates.size(); i++) {
                // If several entries are in use, the last one wins.
                if (rates.get(i).getInUse()) {
                    currentRate = rates.get(i).getValue();
                    if (restriction.getMedianDriverRates() != null && !restriction.getMedianDriverRates().isEmpty()) {
                        medianRate = ((MedianDriverRate) restriction.getMedianDriverRates().get(i)).getValue();
                    }
                }
            }
            // For example, current 1.2 over median 1.0 gives round(120.0) = 120; a null rate list
            // skips the update.
            fragment.changeRateFactor((int) Math.round((currentRate / medianRate) * 100));
        }
    }
}
