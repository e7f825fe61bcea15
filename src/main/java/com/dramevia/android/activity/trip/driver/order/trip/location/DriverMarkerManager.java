/*
 * Keeps one Google Maps marker per nearby driver, keyed by user id, in step with each list passed
 * to updateMarkers. A driver with no marker gets one, with an icon chosen by whether the driver is
 * busy. A driver who already has a marker is slid to the new coordinates by a Handler-driven
 * animation that reposts itself every 16 ms for one second. After each non-empty update, markers
 * outside the visible map region are removed from both the map and the id map, and clearMarkers
 * drops them all.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dramevia.android.rest.entity.DriverNearby;
import com.dramevia.android.utils.LocationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DriverMarkerManager {

    /**
     * Maps driver user id to that driver's marker; the concurrent map lets the visibility pass
     * remove entries while iterating its key set without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<Integer, Marker> mMarkers = new ConcurrentHashMap<Integer, Marker>();

    /**
     * Bound to the looper of the thread that constructs the manager, so every animation frame runs
     * on that thread.
     */
    private Handler handler = new Handler();
    private final int duration = 1000;
    private final Interpolator interpolator = new LinearInterpolator();

    public DriverMarkerManager() {
    }


    public void updateMarkers(GoogleMap googleMap, List<DriverNearby> markers,BitmapDescriptor carMarker,BitmapDescriptor carMarkerInactive) {

        // Captured before any marker is touched, so the visibility check below uses the region
        // shown when this update began.
        LatLngBounds curScreen = googleMap.getProjection().getVisibleRegion().latLngBounds;

        // An empty list changes nothing, not even the removal of off-screen markers.
        if (!markers.isEmpty()) {

            for (DriverNearby driver : markers) {
                // A missing entry means the driver has no marker yet, or its marker was dropped
                // for being off screen; either way it is created again here.
                Marker driverMarker = mMarkers.get(driver.getUserId());
                if (driverMarker == null) {
                    // Markers not yet on the map
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(new LatLng(driver.getCoordinates().getLatitude(), driver.getCoordinates().getLongitude()))
                                .title(String.valueOf(driver.getUserId()))
                                .snippet(String.valueOf(driver.getUserId()));

                        // Busy drivers get the inactive car icon.
                        if (driver.isBusy()) {
                            markerOptions.icon(carMarkerInactive);
                        } else {
                            markerOptions.icon(carMarker);
                        }
                        mMarkers.put(driver.getUserId(), googleMap.addMarker(markerOptions));
                }
                // Marker already exists, update position
                else {
                    LatLng newLocation = new LatLng(driver.getCoordinates().getLatitude(), driver.getCoordinates().getLongitude());

                    if(!needToMove(driverMarker, newLocation)) {
                        driverMarker.setPosition(newLocation);
                    } else {
                        animateMarkerMovoment(driverMarker, newLocation, false,googleMap);
                    }
                }
            }

            //find out which markers left out current screen and remove them from map to optimize work
            Set<Integer> keys = mMarkers.keySet();
            // Checks each marker's current position; a marker whose animation was just posted
            // still sits at its start point here, because its first frame runs later on the
            // handler.
            for (Integer key : keys) {

                Marker m = mMarkers.get(key);

                if (!curScreen.contains(m.getPosition())) {
                    // The null check guards the map call below in case the key was already
                    // removed.
                    Marker removedMarker = mMarkers.remove(key);
                    if(removedMarker != null) {
                        removedMarker.remove();
                    }

                }
            }
        }
    }

    /**
     * Takes each marker off the map and then empties the id map, so the next update creates
     * markers for every listed driver.
     */
    public void clearMarkers(){
        Set<Integer> keys = mMarkers.keySet();
        for (Integer key : keys) {
            Marker m = mMarkers.get(key);
            m.remove();
        }

        mMarkers.clear();
    }


    private void animateMarkerMovoment(final Marker marker, final LatLng toPosition,
                                       final boolean hideMarker, final GoogleMap mGoogleMapObject) {
        final long start = SystemClock.uptimeMillis();
        Projection proj = mGoogleMapObject.getProjection();
        // Round-trips the current position through screen pixels, so the animation starts from
        // that position snapped to the current projection.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Fraction of the 1000 ms duration elapsed, clamped to 1. For example, 500 ms
                // after start t is 0.5 and the marker sits halfway between start and target in
                // both latitude and longitude.
                float t = interpolator.getInterpolation(Math.min((float) elapsed
                        / duration, 1f));
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // The runnable reposts itself until t reaches 1, and that last frame places the
                // marker exactly on toPosition.
                if (t < 1.0) {

                    // Post again 16ms later.
                    handler.postDelayed(this, 16);

                } else {
                    // The only caller passes false, so the marker ends visible.
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    private static boolean needToMove(Marker marker, LatLng newLocation){
        LocationUtils.getDistanceBetween(marker.getPosition(), newLocation);
        return true;
    }

}
