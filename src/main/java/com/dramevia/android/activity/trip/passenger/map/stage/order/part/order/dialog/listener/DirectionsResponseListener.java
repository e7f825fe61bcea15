/*
 * Turns a directions reply into a route line on the passenger map and reports failed lookups. Each
 * reply first removes the progress dialog. A failed route shows a toast and steps the ordering
 * stage back. A good route makes the ordering stage zoom, then only the first route is drawn. That
 * reply is then stored on the stage so later estimate handling can read the trip duration from it.
 * A network error resets the empty-calculate cache instead and shows no message.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.listener;

import android.graphics.Color;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.OrderingStage;
import com.dramevia.android.activity.trip.passenger.map.stage.order.cache.EmptyCalculateCache;
import com.dramevia.android.utils.PolyUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taxionfly.android.R;

import java.util.List;

public class DirectionsResponseListener implements Response.ErrorListener, Response.Listener<RouteResponse> {

    private PassengerRootMap fragment;

    private OrderingStage orderingStage;

    public DirectionsResponseListener(PassengerRootMap fragment, OrderingStage orderingStage) {
        this.fragment = fragment;
        this.orderingStage = orderingStage;
    }

    @Override
    public void onResponse(RouteResponse routeResponse) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
        // "ZERO_RESULTS" or an empty route list counts as failure. Otherwise the first route is
        // drawn.
        if (routeResponse.getStatus().equals("ZERO_RESULTS") || routeResponse.getRoutes().isEmpty()) {
            errorCreatedRoute();
        } else {
            addPolyline(routeResponse);
        }
    }
    /**
     * Sends the stage back so the passenger returns to editing the order rather than staying on a
     * stage with no route.
     */
    private void errorCreatedRoute() {
        Toast.makeText(fragment.getDrameViaApplication(), R.string.failed_create_route, Toast.LENGTH_LONG).show();
        orderingStage.onPressBack();
    }

    private void addPolyline(RouteResponse routeResponse) {
        // Zooming happens before decoding, so the camera moves even while the line is still being
        // built.
        orderingStage.zoomFromTo();
        // The route's encoded polyline string is expanded into a list of map points; any other
        // routes in the reply are ignored.
        List<LatLng> steps = PolyUtil.decode(routeResponse.getRoutes().get(0).getPolyline().getPoints());
        PolylineOptions line = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
        for (LatLng step : steps) {
            line.add(step);
        }
        // Each successful reply adds a new polyline; nothing here removes a line drawn by an
        // earlier reply.
        fragment.getMap().addPolyline(line);
        // Stored only after drawing succeeded, so a failed or empty reply never replaces the last
        // good route.
        orderingStage.addLastRouteResponse(routeResponse);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
        // Unlike the failure branch of onResponse, a network error does not step the stage back.
        EmptyCalculateCache.getInstance(fragment.getActivity()).reset();
    }
}
