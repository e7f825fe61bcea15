/*
 * Receives the route that RouteManager fetched, on success only.
 */
package com.dramevia.android.order;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;

public interface RouteResponseCallback {
    void onRouteResponseReady(RouteResponse routeResponse);
}
