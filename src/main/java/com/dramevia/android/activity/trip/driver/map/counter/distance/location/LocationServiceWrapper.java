/*
 * Registers three GPS listeners on the system LocationManager for a TrackerService and starts a
 * ConnectionStatusTimer that the move listener feeds with positions. The timer is created and
 * started before the listeners because MovePositionListener takes it in its constructor, and the
 * initial last-known-location delivery already passes through it. Each listener has its own update
 * policy: the trip listener fires after 10 m of movement, the move listener about every 5 s, and
 * the waiting-position listener about every 10 s. stop() unregisters all three and stops the
 * timer; the order-container and last-location methods forward to the move and trip listeners.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener.DriverPositionListener;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener.MovePositionListener;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener.TripLocationListener;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.connection.ConnectionStatusTimer;
import com.dramevia.android.order.OrderContainer;

public class LocationServiceWrapper {

    private TrackerService service;
    private LocationManager locationManager;
    private TripLocationListener tripLocationListener;
    private DriverPositionListener driverPositionListener;
    private MovePositionListener movePositionListener;
    private ConnectionStatusTimer statusTimer;

    public LocationServiceWrapper(TrackerService service) {
        this.service = service;
        locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        statusTimer = new ConnectionStatusTimer(service);
        statusTimer.start();
        addCounterListener();
        addMoveListener();
        addWaitingPositionListener();
    }

    private void addCounterListener() {
        tripLocationListener = new TripLocationListener(service);
        // A minimum time of 0 with a 10 m minimum distance gives updates as often as GPS allows,
        // but only after real movement. No cached location is replayed here, so distance counting
        // starts from the first live fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 10.0F, tripLocationListener);
    }

    private void addMoveListener() {
        movePositionListener = new MovePositionListener(service, statusTimer);
        // A 5000 ms interval with no distance threshold keeps fixes arriving while the car stands
        // still. The replay that follows gives the map and the status timer a position before the
        // first live fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0, movePositionListener);
        showUserLastLocation(movePositionListener);
    }

    private void addWaitingPositionListener() {
        driverPositionListener = new DriverPositionListener(service);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 0, driverPositionListener);
        showUserLastLocation(driverPositionListener);
    }

    /**
     * The cached GPS fix is preferred, and the network provider's fix is used only when GPS has
     * none; if both are missing, nothing is delivered. The listener is called directly, so it runs
     * on the caller's thread.
     */
    @SuppressWarnings({"MissingPermission"})
    private void showUserLastLocation(LocationListener listener) {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null && listener != null)  listener.onLocationChanged(location);
    }

    /**
     * Listeners are registered only in the constructor, so a stopped wrapper cannot be resumed and
     * a new one must be built.
     */
    public void stop() {
        locationManager.removeUpdates(movePositionListener);
        locationManager.removeUpdates(tripLocationListener);
        locationManager.removeUpdates(driverPositionListener);
        statusTimer.stop();
    }

    public void removeOrderContainer() {
        movePositionListener.removeOrderContainer();
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        movePositionListener.setOrderContainer(orderContainer);
    }

    public void removeLastLocation() {
        tripLocationListener.removeLastDistanceCounterLocation();
    }
}
