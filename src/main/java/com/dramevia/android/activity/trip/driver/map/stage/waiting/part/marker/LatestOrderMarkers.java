/*
 * Draws one marker on the fragment's map for each latest order. Each marker fades with the age of
 * its order and is stored in a SparseArray under the order id, so clearMarkers can later take
 * every stored marker off the map and empty the array.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.marker;

import android.util.SparseArray;

import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.dao.LatestOrder;
import com.dramevia.android.utils.LocationUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

public class LatestOrderMarkers {

    private SupportBaseMapFragment fragment;

    private SparseArray<Marker> lastOrderMarkers;

    public LatestOrderMarkers(SupportBaseMapFragment fragment) {
        this.fragment = fragment;
        this.lastOrderMarkers = new SparseArray<>();
    }

    /**
     * Adds markers on map
     *
     * @param latestOrders latest orders
     */
    public void addLatestOrders(LatestOrder[] latestOrders) {
        // An empty array adds nothing, and a null array throws when the loop starts.
        for (LatestOrder latestOrder : latestOrders) {
            addLatestOrder(latestOrder);
        }
    }

    private void addLatestOrder(LatestOrder latestOrder) {
        // Every order gets the same drawable icon; only position and alpha differ.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.app_icon_actionbar);

        LatLng latLng = LocationUtils.coordinatesToLatLng(latestOrder.getCoordinates());

        float alpha = calculateAlpha(latestOrder.getCreatedAt());

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).alpha(alpha);
        Marker marker = fragment.getMap().addMarker(markerOptions);
        lastOrderMarkers.put(latestOrder.getId(), marker);
    }

    /**
     * Calculates marker transparency based on order's age
     *
     * @param createdAt time when the order was created, in ms
     * @return marker alpha, 1.0 for fresh orders
     */
    private float calculateAlpha(long createdAt) {
        // order age in min
        long expiredTimeMs = System.currentTimeMillis() - createdAt;
        // Integer division truncates to whole minutes; for example, an order 44.9 minutes old
        // counts as 44.
        int minutes = (int) (expiredTimeMs / 1000 / 60);

        // every full 15 minutes of order age lowers alpha by 0.2
        float transparencyValue = (float) (0.2 * (minutes / 15));
        // With 44 minutes, 44 / 15 is 2, so alpha is 1 - 0.4 = 0.6; at 75 minutes alpha reaches 0.
        float transparency = 1f - transparencyValue;
        // The clamp keeps alpha in [0, 1]: orders older than 75 minutes stay at 0, and a createdAt
        // at least 15 minutes ahead of the device clock would give more than 1 and is held at 1.
        return Math.max(0f, Math.min(1f, transparency));
    }

    /**
     * Deletes all markers from map
     */
    public void clearMarkers() {
        // Markers are removed by index while the array is still intact; the array is cleared only
        // after the loop, so keyAt stays valid for every index.
        for (int iterator = 0; iterator < lastOrderMarkers.size(); iterator++) {
            remove(iterator);
        }
        lastOrderMarkers.clear();
    }

    private void remove(int iterator) {
        int orderId = lastOrderMarkers.keyAt(iterator);
        // Looking the marker up by its key returns the same marker as valueAt at this index.
        Marker marker = lastOrderMarkers.get(orderId);
        marker.remove();

    }

}
