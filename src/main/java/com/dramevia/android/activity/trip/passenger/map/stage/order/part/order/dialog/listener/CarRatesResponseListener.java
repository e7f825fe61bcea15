/*
 * Handles the reply to a car-rate request by removing the progress dialog and, when at least one
 * rate arrives, showing a trip calculator dialog. The dialog and the fragment manager that shows
 * it are both captured once, in the constructor, so each listener instance reuses the same dialog
 * object. A failed request only removes the progress dialog.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.listener;

import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao.CarTypeRates;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.TripCalculatorDialog;

public class CarRatesResponseListener implements Response.Listener<CarTypeRates[]>, Response.ErrorListener {

    private PassengerRootMap fragment;

    private final FragmentManager fragmentManager;

    private final TripCalculatorDialog tripCalculatorDialog;

    public CarRatesResponseListener(RouteResponse routeResponse, PassengerRootMap fragment) {
        this.fragment = fragment;
        // The manager is read at construction, so the fragment must already be attached when the
        // listener is built.
        this.fragmentManager = fragment.getFragmentManager();
        this.tripCalculatorDialog = new TripCalculatorDialog();
    }

    @Override
    public void onResponse(CarTypeRates[] carTypeRates) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
        // With an empty array nothing is shown; the user only sees the progress dialog disappear.
        if (carTypeRates.length > 0) {
            showTripCalculator(carTypeRates[0]);
        }
    }

    private void showTripCalculator(CarTypeRates carTypeRate) {
        // An IllegalStateException thrown while showing is printed and swallowed, so the dialog
        // simply does not appear instead of crashing the app.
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
