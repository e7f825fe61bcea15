/*
 * Handles a calculated route for the accepting stage, and acts only while the stage is without a
 * passenger. From the first route it shows and caches the travel time, but only if no landing
 * start time is stored yet. It then draws the route on the map. When the order has a destination
 * address and valid coordinates, it also saves an estimated trip cost to preferences.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.route;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.AcceptingStage;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PolyUtil;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TimeUtils;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taxionfly.android.R;

import java.util.List;

public class AcceptingRouteCalculationCallback implements RouteResponseCallback {

    private AcceptingStage acceptingStage;
    private final OrderContainer orderContainer;

    public AcceptingRouteCalculationCallback(AcceptingStage acceptingStage) {
        this.acceptingStage = acceptingStage;
        this.orderContainer = acceptingStage.getOrderContainer();
    }

    @Override
    public void onRouteResponseReady(RouteResponse response) {
        if (response != null && acceptingStage.isWithoutPassengerState()) {
            // ZERO_RESULTS or a response with no routes only shows a toast, and nothing is drawn
            // or cached. Later steps read routes.get(0).
            if (response.getStatus().equals("ZERO_RESULTS") || response.getRoutes().isEmpty()) {
                Toast.makeText(acceptingStage.getDrameViaApplication(), R.string.failed_create_route, Toast.LENGTH_LONG)
                        .show();
            } else {
                calculateAndBuildPatch(response);
            }
        }
    }

    /**
     * Estimate and path run for every usable route. The cost step is skipped for an empty
     * destination address or invalid destination coordinates, so such an order gets a time and a
     * line but no saved trip cost.
     */
    private void calculateAndBuildPatch(RouteResponse response) {
        calculateEstimateToFromPoint(response);
        buildPath(response);
        OrderDao order = orderContainer.getOrder();
        if (!TextUtils.isEmpty(order.getAddressTo()) && LocationUtils.isCoordinateValid(order.getTo())) {
            getTripCost(response);
        }
    }

    private void calculateEstimateToFromPoint(RouteResponse response) {
        // The start time is written only once. Once the landing timer cache holds a start time, a
        // later route response neither changes the shown time nor overwrites the cached values.
        if (ToLandingTimerCache.isStartTimeEmpty(acceptingStage.getActivity())) {
            showStartEstimateTime(response);
        }
    }

    private void showStartEstimateTime(RouteResponse response) {
        // Total time of the first route's legs as a long; for example, a value of 12 is shown as
        // "12" and stored as "12" for both the start and the current time.
        long curTimeMin = TimeUtils.calcTotalTimeFromRoute(response.getRoutes().get(0).getLegs());
        acceptingStage.showTime(String.valueOf(curTimeMin));
        ToLandingTimerCache.saveStartTime(acceptingStage.getActivity(), String.valueOf(curTimeMin));
        ToLandingTimerCache.saveCurrentTime(acceptingStage.getActivity(), String.valueOf(curTimeMin));
    }

    private void buildPath(RouteResponse response) {
        // A 5-pixel blue geodesic line; each point decoded from the first route's encoded polyline
        // is added in order.
        PolylineOptions rectLine = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
        List<LatLng> list = PolyUtil.decode(response.getRoutes().get(0).getPolyline().getPoints());
        for (LatLng step : list) {
            rectLine.add(step);
        }
        // Each call adds another polyline to the map; nothing here removes earlier ones.
        acceptingStage.getFragment().getMap().addPolyline(rectLine);
    }

    /**
     * The price is computed from the whole route response and the order container, and the
     * resulting string is stored in preferences.
     */
    public void getTripCost(RouteResponse response) {
        String cost = EstimatesCalculator.calculateEstimatePrice(response, orderContainer);
        PrefUtils.saveTripCost(acceptingStage.getActivity(), cost);
    }
}
