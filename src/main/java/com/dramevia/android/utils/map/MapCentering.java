/*
 * Moves a map fragment's camera after giving the map container view focus, so that focus sits on
 * the map when the camera moves.
 */
package com.dramevia.android.utils.map;

import android.app.Activity;
import android.view.View;

import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.taxionfly.android.R;

public class MapCentering {
	
	/**
	 * The focus step is skipped when the fragment has no activity, but the camera move is still
	 * tried. moveCamera jumps to the new position without animation.
	 */
	public static void center(SupportBaseMapFragment mapFragment, CameraUpdate cameraUpdate) {
		Activity activity = mapFragment.getActivity();
		if (null != activity) {
			requestFocusOnMap(activity);
		}
		GoogleMap map = mapFragment.getMap();
		if (null != map && null != cameraUpdate) {
			map.moveCamera(cameraUpdate);
		}
	}

	private static void requestFocusOnMap(Activity activity) {
		View mapView = activity.findViewById(R.id.map_container);
		if (null != mapView) {
			mapView.requestFocus();
			mapView.requestFocusFromTouch();
		}
	}
}
