/*
 * Asks the server for cars near the service's current position and reports each outcome as a local
 * broadcast. As both the success and the error listener, it sends the CarsNearby result as extras
 * under one action, or an empty intent under a second action on failure. Receivers must register
 * with LocalBroadcastManager to see these, and cancelRequest uses the same tag as the queries.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.DriverLocatorService;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.instantestate.CarsNearbyInstantState;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;

public class DriverLocatorRequest extends ErrorListenerCF implements Response.Listener<CarsNearby> {

    /**
     * The simple class name, DriverLocatorRequest, used both to tag queries and to cancel them.
     */
    private final String TAG = getClass().getSimpleName();

    private DriverLocatorService service;
    private final RestHelper restHelper;

    public DriverLocatorRequest(final DriverLocatorService service) {
        this.service = service;
        this.restHelper = ((DrameViaApplication)service.getApplication()).getRestHelper();
    }

    public void execute() {
        // Without a position no query is sent, so nothing is broadcast for that tick.
        if (service.getUserPosition() != null) {
            restHelper.findCarsNearby(TAG, this, this, service.getUserPosition());
        }
    }

    @Override
    public void onResponse(CarsNearby carsNearby) {
        Intent intent = new Intent("com.dramevia.android.DRIVER_LOCATOR_ORDER_STAGE");

        // CarsNearbyInstantState turns the result into a Bundle that receivers read back from the
        // intent extras.
        Bundle bundle = CarsNearbyInstantState.get().create(carsNearby);
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public void cancelRequest() {
        restHelper.cancelQueue(TAG);
    }

    @Override
    public void onErrorResponse(final CFRestError error) {
        // No extras are sent; the action alone tells receivers the query failed.
        Intent intent = new Intent("com.dramevia.android.DRIVER_LOCATOR_NO_SERVICE_ORDER_STAGE");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
