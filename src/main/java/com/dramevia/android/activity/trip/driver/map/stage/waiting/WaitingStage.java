/*
 * Drives the map screen while the driver waits for orders, tying the action bar toggle, the
 * recent-order markers and the driver's own marker to the stage lifecycle. The owner must call
 * setPassengerMarker and setNavigationMode before start, end or any location update, because those
 * methods dereference both fields without null checks. start binds the action bar and hides the
 * navigation toggle, end undoes the bar and removes all markers, and each location fix moves the
 * marker and recenters the map.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting;

import android.location.Location;
import android.view.View;
import android.widget.ToggleButton;

import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.dao.LatestOrder;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.WaitingActionBar;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.marker.LatestOrderMarkers;
import com.dramevia.android.activity.trip.marker.passenger.PassengerMarker;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerInterface;
import com.dramevia.android.compatibility.CompatibilityHelper;
import com.dramevia.android.compatibility.CompatibilityStatus;
import com.dramevia.android.utils.map.MapZooming;

public class WaitingStage implements StageInterface, LocationManagerInterface {

    private WaitingActionBar actionBar;
    private PassengerMarker passengerMarker;
    private ToggleButton navigationMode;
    private DriverRootMap fragment;
    private LatestOrderMarkers latestOrderMarkers;

    public WaitingStage(DriverRootMap fragment) {
        this.fragment = fragment;
        // The markers object is built first and the same instance is handed to the action bar, so
        // switching the driver off clears the markers this stage draws.
        latestOrderMarkers = new LatestOrderMarkers(fragment);
        actionBar = new WaitingActionBar(fragment, latestOrderMarkers);
    }

    @Override
    public void start() {
        actionBar.init();
        navigationMode.setVisibility(View.GONE);
        // Relies on a static flag, so the UI is locked again whenever this stage starts after the
        // app has already been marked locked.
        if (CompatibilityStatus.isAppAlreadyLocked)
            CompatibilityHelper.lockUI();
    }

    @Override
    public void end() {
        actionBar.reset();
        latestOrderMarkers.clearMarkers();
        passengerMarker.removeGoogleMarker();
    }

    @Override
    public void initViews() {

    }

    public void showLastOrders(LatestOrder[] lastLatestOrders) {
        // Clearing first makes each call replace the previous set of markers instead of adding to
        // it; an empty array leaves the map with no order markers.
        latestOrderMarkers.clearMarkers();
        latestOrderMarkers.addLatestOrders(lastLatestOrders);
    }

    public void setPassengerMarker(PassengerMarker passengerMarker) {
        this.passengerMarker = passengerMarker;
    }

    public void setNavigationMode(ToggleButton navigationMode) {
        this.navigationMode = navigationMode;
    }

    @Override
    public void onLocation(Location location) {
        // The marker is moved before the map is centered, and the map is then recentered once more
        // without a zoom change on the same location.
        replaceMarker(location);
        centerMap(location);
        MapZooming.centerWithoutZoom(location, fragment);
    }

    private void centerMap(Location location) {
        MapZooming.center(location, fragment);
    }

    private void replaceMarker(Location location) {
        passengerMarker.showGoogle(location);
    }

    public WaitingActionBar getActionBar() {
        return actionBar;
    }
}
