/*
 * Shows the trip calculator once a route estimate arrives. The dialog is filled with the estimate,
 * with the car type given at construction, and with the trip time in milliseconds. That time is
 * taken from the last route response kept by the fragment's ordering stage. Every reply, good or
 * failed, first removes the progress dialog.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.liateners;

import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.TripCalculatorDialog;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models.RouteEstimates;

public class EstimateRouteListener implements Response.Listener<RouteEstimates>, Response.ErrorListener {

    private PassengerRootMap fragment;

    private CarType carType;

    private final FragmentManager fragmentManager;

    private final TripCalculatorDialog tripCalculatorDialog;

    public EstimateRouteListener(PassengerRootMap fragment, CarType lastSearchedCarType) {
        this.fragment = fragment;
        this.fragmentManager = fragment.getFragmentManager();
        this.carType = lastSearchedCarType;
        this.tripCalculatorDialog = new TripCalculatorDialog();
    }

    @Override
    public void onResponse(RouteEstimates routeEstimates) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
        // A null estimate leaves the dialog unshown.
        if (routeEstimates != null) {
            showTripCalculator(routeEstimates);
        }
    }

    private void showTripCalculator(RouteEstimates routeEstimates) {
        tripCalculatorDialog.setEstimate(routeEstimates);
        tripCalculatorDialog.setCarType(carType);

        // Requires that a route response was stored earlier with at least one route and one leg;
        // otherwise the lookups below throw.
        RouteResponse lastRouteResponse = fragment.getOrderingStage().getLastRouteResponse();
        // The cast to long happens before the multiply, and the product is passed to setTime; a
        // leg duration value of 900 becomes 900000.
        long time = (long) lastRouteResponse.getRoutes().get(0).getLegs().get(0)
                .getDuration().getValue() * 1000L;
        tripCalculatorDialog.setTime(time);

        // Showing can throw IllegalStateException; it is printed and ignored, so the estimate is
        // silently not displayed.
        try {
            tripCalculatorDialog.show(fragmentManager);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
    }
}
