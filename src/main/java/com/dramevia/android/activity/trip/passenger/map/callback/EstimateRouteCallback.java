/*
 * Turns a route response into a fare estimate for the passenger trip information fragment. It sums
 * the travel time of the first route's legs, converts the response distance to kilometres, prices
 * both against the fragment's order container, and hands the price and currency code back to the
 * fragment. The estimate is shown only when three things hold: the fragment still has an activity,
 * the trip-stage cache flag reads true, and the order has a destination address.
 */
package com.dramevia.android.activity.trip.passenger.map.callback;

import android.text.TextUtils;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.map.actionbar.PassengerTripInformationFragment;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.TimeUtils;

public class EstimateRouteCallback implements RouteResponseCallback {

    private PassengerTripInformationFragment fragment;

    public EstimateRouteCallback(PassengerTripInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRouteResponseReady(RouteResponse response) {
        if (response != null && !response.getRoutes().isEmpty()) {
            // Only the legs of the first route feed the time estimate. A null response or one
            // without routes skips the whole estimate.
            double time = TimeUtils.calcTotalTimeFromRoute(response.getRoutes().get(0).getLegs());
            // The distance is taken from the whole response, while the time above uses only the
            // first route.
            double distanceKm = DistanceUnitConverter.getDistanceInKm(response);
            double estimatedPrice = EstimatesCalculator.calculateEstimatePrice(distanceKm, time, fragment.getOrderContainer());

            String costUnit = fragment.getOrderContainer().getOrder().getOrderRate().getCurrency().getCode();
            // showEstimate looks up the cache with this activity, so nothing is shown once the
            // fragment no longer has one.
            if (fragment.getActivity() != null) {
                showEstimate(estimatedPrice, costUnit);
            }
        }
    }

    private void showEstimate(double estimatedPrice, String costUnit) {
        // Both checks must pass. A null or empty destination address blocks the estimate even when
        // the cache flag is true.
        if (TripStageToPassengerCache.getInstance(fragment.getActivity()).get() && !isAddressToEmpty()) {
            this.fragment.showEstimate(estimatedPrice, costUnit);
        }
    }

    private boolean isAddressToEmpty() {
        return TextUtils.isEmpty(fragment.getOrderContainer().getOrder().getAddressTo());
    }
}
