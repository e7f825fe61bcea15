/*
 * Draws the first route of a route response on the passenger map as a blue, 5-pixel-wide geodesic
 * polyline. The activity and map are read from the fragment once, in the constructor. When the
 * response arrives, the first route's encoded polyline is decoded by PolyUtil into points, and
 * those points are added to a single PolylineOptions before it is drawn.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.driving.callback;

import android.graphics.Color;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.utils.PolyUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class BuildPathCallback implements RouteResponseCallback {

	PassengerRootActivity activity;
	GoogleMap map;

	public BuildPathCallback(PassengerRootMap fragment) {
		this.activity = (PassengerRootActivity) fragment.getActivity();
		this.map = fragment.getMap();
	}

	@Override
	public void onRouteResponseReady(RouteResponse routeResponse) {
		// Drawing is skipped when the fragment had no activity or map at construction, or when the
		// response has no routes; only route 0 is drawn, so any other routes are ignored.
		if (activity != null && map != null && !routeResponse.getRoutes().isEmpty()) {
			PolylineOptions rectLine = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
			String encodedPolyline = routeResponse.getRoutes().get(0).getPolyline().getPoints();
			List<LatLng> routePoints = PolyUtil.decode(encodedPolyline);
			for (LatLng point : routePoints)
				rectLine.add(point);
			map.addPolyline(rectLine);
		}
	}

}
