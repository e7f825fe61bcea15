/*
 * Fetches a route between two points through RestHelper and forwards the result to a
 * RouteResponseCallback. The manager is itself both success and error listener, keeping only the
 * latest callback in a field.
 */
package com.dramevia.android.order;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.google.android.gms.maps.model.LatLng;

public class RouteManager extends ErrorListenerCF implements Response.Listener<RouteResponse> {
    private RouteResponseCallback callback;
    private RestHelper mRestHelper;

    public RouteManager(DrameViaApplication app) {
        mRestHelper = app.getRestHelper();
    }

    public synchronized void getRouteInfo(RouteResponseCallback connectionCallbacks, LatLng fromPoint, LatLng toPoint, String tag) throws InterruptedException {
        // A second call before the first reply replaces the callback, so both replies reach the
        // newer one.
        this.callback = connectionCallbacks;
        mRestHelper.getRoute(tag, this,
                this, fromPoint, toPoint);
    }

    @Override
    public void onResponse(RouteResponse routeResponse) {
        callback.onRouteResponseReady(routeResponse);
    }

    /**
     * Errors are ignored, so the callback never hears of a failed request.
     */
    @Override
    public void onErrorResponse(CFRestError error) {

    }
}
