/*
 * Builds camera updates that frame one or two map points and passes them to MapCentering, which
 * applies them. For two points, toPoints uses the straight-line distance between them to choose.
 * It either centres on their midpoint at a fixed zoom or fits both points inside a bounding box
 * sized from the screen width. The Location and coordinate overloads convert to LatLng and
 * delegate to the LatLng versions.
 */
package com.dramevia.android.utils.map;

import android.location.Location;
import android.util.DisplayMetrics;

import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.driver.map.counter.distance.calculator.DistanceCalculator;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.utils.LocationUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapZooming {
	public static final int LARGE_CAMERA_FOCUS_SIZE = 300;
	public static final float MAP_CAMERA_ZOOM = 17;
	public static final int SMALL_CAMERA_FOCUS_SIZE = 210;
	
	/**
	 * The arguments are passed to the helpers in swapped order, so point2 becomes the junction and
	 * point1 the driver position. The overloads below pass the destination as point1.
	 */
	public static void toPoints(LatLng point1, LatLng point2, SupportBaseMapFragment mapFragment) {
		// check if points are near (less than 250 m apart)
		float straightDist = getStraightDistance(point2, point1);
		// A distance of exactly 250 takes the bounds branch.
		if (straightDist < 250) {
			rescalePositions(point2, point1, mapFragment);
		} else {
			showMapInBounds(point2, point1, mapFragment);
		}
	}

	public static float getStraightDistance(LatLng point1, LatLng point2) {
		return DistanceCalculator.computeDistanceAndBearing(
				point2.latitude, point2.longitude, 
				point1.latitude, point1.longitude);
	}
	
	private static void rescalePositions(final LatLng junctionCoordinatesLatLng, 
			final LatLng driverPositionLatLng, SupportBaseMapFragment mapFragment) {
		// Takes the plain average of the coordinates: (50.000, 30.000) and (50.002, 30.004) give
		// (50.001, 30.002).
		final LatLng center = new LatLng(
				(driverPositionLatLng.latitude + junctionCoordinatesLatLng.latitude) / 2, 
				(driverPositionLatLng.longitude + junctionCoordinatesLatLng.longitude) / 2);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(center)
				 .tilt(0).zoom(MAP_CAMERA_ZOOM).build();
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		MapCentering.center(mapFragment, cameraUpdate);
	}
	
	private static void showMapInBounds(LatLng junctionCoordinatesLatLng, LatLng driverPositionLatLng, SupportBaseMapFragment mapFragment) {
		// show points on screen with slight offset
        // build bounds
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        b.include(driverPositionLatLng);
        b.include(junctionCoordinatesLatLng);
        LatLngBounds bounds = b.build();

        // set the camera to the greatest possible zoom level that includes the
        // bounds
        int focusSize = checkFocusSize(mapFragment.getResources().getDisplayMetrics());
        // On narrow screens the map gets 60 px of top padding and 80 px of bottom padding. Nothing
        // here resets it, so the padding stays on the map for later camera moves.
        if (SMALL_CAMERA_FOCUS_SIZE == focusSize && mapFragment.getMap() != null) {
        	mapFragment.getMap().setPadding(0, 60, 0, 80);
        }
        // The four-argument newLatLngBounds fits the bounds into a focusSize-square pixel box
        // centred on the map, with no extra padding. For example, a 400-px-wide screen gets a 210
        // by 210 box.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, focusSize, focusSize, 0);
        MapCentering.center(mapFragment, cameraUpdate);
	}

	private static int checkFocusSize(DisplayMetrics dm) {
		int focusSize;
		// A width of 479 gives 210, and widths of 480 and up give 300.
		if (dm.widthPixels < 480) {
			focusSize = SMALL_CAMERA_FOCUS_SIZE;
        } else {
        	focusSize = LARGE_CAMERA_FOCUS_SIZE;
        }
		return focusSize;
	}
	
	public static void toPoints(Location pointDestination, Coordinates junctionCoordinates, SupportBaseMapFragment mapFragment) {
		// coordinates for junction
		LatLng junctionCoordinatesLatLng = LocationUtils.coordinatesToLatLng(junctionCoordinates);
		LatLng pointDestinationLatLng = LocationUtils.locToLatLng(pointDestination);
		toPoints(pointDestinationLatLng, junctionCoordinatesLatLng, mapFragment);
	}
	
	public static void toPoints(CoordinatesWithDirection pointDestination, Coordinates junctionCoordinates, SupportBaseMapFragment mapFragment) {
		// coordinates for junction
		LatLng junctionCoordinatesLatLng = LocationUtils.coordinatesToLatLng(junctionCoordinates);
		LatLng pointDestinationLatLng = new LatLng(pointDestination.getLatitude(), pointDestination.getLongitude());
		toPoints(pointDestinationLatLng, junctionCoordinatesLatLng, mapFragment);
	}

	/**
	 * The fixed zoom of 17 replaces whatever zoom the map had.
	 */
	public static void center(LatLng destinationLatLong, SupportBaseMapFragment mapFragment) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				destinationLatLong, MAP_CAMERA_ZOOM);
		MapCentering.center(mapFragment, cameraUpdate);
	}

	public static void centerWithoutZoom(LatLng cameraLatLng, SupportBaseMapFragment mapFragment) {
		// newLatLng keeps the current zoom, tilt and bearing.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(cameraLatLng);
		MapCentering.center(mapFragment, cameraUpdate);
	}
	
	public static void centerWithoutZoom(Location location, SupportBaseMapFragment mapFragment) {
		LatLng destinationLatLong = new LatLng(location.getLatitude(), location.getLongitude());
		MapZooming.centerWithoutZoom(destinationLatLong, mapFragment);
	}

	public static void center(Location destinationPoint, SupportBaseMapFragment mapFragment) {
		LatLng destinationLatLong = LocationUtils.locToLatLng(destinationPoint);
		MapZooming.center(destinationLatLong, mapFragment);
	}

    /**
     * Applies the target, zoom, tilt and bearing exactly as given.
     */
    public static void centerInPosition(SupportBaseMapFragment mapFragment, CameraPosition cameraPosition) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		MapCentering.center(mapFragment, cameraUpdate);
	}
	
}
