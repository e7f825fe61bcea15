/*
 * Draws the route to the trip's end point on the driver map once a directions response arrives, or
 * shows a failure toast when no route was found.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.callback;

import android.graphics.Color;
import android.widget.Toast;

import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.Routes;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.utils.PolyUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taxionfly.android.R;

import java.util.List;

public class RouteToEndCallback implements RouteResponseCallback {

    private DriverRootMap fragment;

    public RouteToEndCallback(DriverRootMap fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onRouteResponseReady(RouteResponse routeResponse) {
        // A null response is ignored, and so is any response that arrives after the driver has
        // left the drive-to-finish stage, so a late route is not drawn over another screen.
        if (routeResponse != null && fragment.getCurrentStage() == Screen.DRIVE_TO_FINISH_POINT) {
            // "ZERO_RESULTS" or a response with no routes shows the failure toast. Otherwise the route is drawn.
            if (routeResponse.getStatus().equals("ZERO_RESULTS") || routeResponse.getRoutes().isEmpty()) {
                Toast.makeText(fragment.getDrameViaApplication(), R.string.failed_create_route, Toast.LENGTH_LONG).show();
            } else {
                addPolyline(routeResponse);
            }
        }
    }

    private void addPolyline(RouteResponse routeResponse) {
        // Only the first route is drawn; the caller has already ruled out an empty list.
        Routes routes = routeResponse.getRoutes().get(0);
        String polyline = routes.getPolyline().getPoints();
        // An empty encoded polyline draws nothing and shows no message.
        if (!polyline.isEmpty()) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(5)
                    .color(Color.BLUE)
                    .geodesic(true);

            List<LatLng> points = PolyUtil.decode(polyline);
            for (LatLng point : points) {
                polylineOptions.add(point);
            }

            // Each response adds a new line; lines from earlier responses are not removed here.
            fragment.getMap().addPolyline(polylineOptions);
        }
    }
}
