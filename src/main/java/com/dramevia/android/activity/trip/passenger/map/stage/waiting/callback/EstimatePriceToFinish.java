/*
 * Turns a routing answer into a trip price. The first route's legs give the time, the response
 * gives the distance in kilometres, and both go with the order container to EstimatesCalculator.
 * The result goes to WaitingStage.showTotalTripCost, and both collaborators are fixed at
 * construction.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.waiting.callback;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.map.stage.waiting.WaitingStage;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.TimeUtils;

/**
 * Prices the route from the pickup to the destination with the order's rate and shows the total
 * on the waiting stage.
 */
public class EstimatePriceToFinish implements RouteResponseCallback {

    private final WaitingStage waitingStage;
    private final OrderContainer orderContainer;

    public EstimatePriceToFinish(WaitingStage waitingStage, OrderContainer orderContainer) {
        this.waitingStage = waitingStage;
        this.orderContainer = orderContainer;
    }

    @Override
    public void onRouteResponseReady(RouteResponse response) {
        // A null response or one without routes is dropped silently, so the waiting stage keeps
        // whatever cost it showed before.
        if (response != null && response.getRoutes() != null && !response.getRoutes().isEmpty()) {
            // Only the first route is priced, and its time is computed from its legs.
            double time = TimeUtils.calcTotalTimeFromRoute(response.getRoutes().get(0).getLegs());
            double distanceKm = DistanceUnitConverter.getDistanceInKm(response);
            waitingStage.showTotalTripCost(EstimatesCalculator.calculateEstimatePrice(distanceKm, time, orderContainer));
        }
    }
}
