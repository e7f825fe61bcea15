package com.dramevia.android.utils;

import com.dramevia.android.activity.trip.driver.map.counter.price.PriceCalculator;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.xmpp.dao.OrderDao;

import de.congrace.exp4j.InvalidCustomFunctionException;

/**
 * The price an order's rate gives for a route before it is driven: its formula with the route's
 * kilometres and minutes and no downtime or outside part.
 */
public class EstimatesCalculator {

	public static double calculateEstimatePrice(double distanceKm, double timeMin, OrderContainer orderContainer) {
		RouteStatistic route = new RouteStatistic();
		route.setDistance(distanceKm);
		route.setTime(timeMin);
		try {
			return new PriceCalculator(orderContainer.getOrder().getOrderRate()).calculateTotalPrice(route);
		} catch (InvalidCustomFunctionException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The estimate for the first route of a directions answer, as text with a '.' decimal point
	 * and two decimals at most.
	 */
	public static String calculateEstimatePrice(RouteResponse response, OrderContainer orderContainer) {
		double km = DistanceUnitConverter.getDistanceInKm(response);
		double min = TimeUtils.calcTotalTimeFromRoute(response.getRoutes().get(0).getLegs());
		double price = calculateEstimatePrice(km, min, orderContainer);
		return String.valueOf(Math.round(price * 100) / 100.0);
	}

	/**
	 * Asks for the route from the order's start to its destination; the callback gets it and
	 * prices it.
	 */
	public static void calculateEstimatePriceToFinish(OrderContainer orderContainer, DrameViaApplication application,
													  RouteResponseCallback callback) {
		OrderDao order = orderContainer.getOrder();
		try {
			application.getRouteManagerStoF().getRouteInfo(callback, LocationUtils.coordinatesToLatLng(order.getFrom()),
					LocationUtils.coordinatesToLatLng(order.getTo()), EstimatesCalculator.class.getSimpleName());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
