/*
 * Processes the 5-second position stream that is shared with the connection status timer. Each fix
 * updates that timer. Fixes that pass LocationAccuracy's check are stored as the current location
 * and broadcast locally. When speed is above 1 m/s and an order is attached, they are also
 * published to the order's user over XMPP. LocationServiceWrapper attaches and clears the
 * OrderContainer from outside. While the first-landing-time flag is set, a
 * FirstSendToLandingTimeTimer is started with this listener. Once a publish carries a non-empty
 * landing time, the flag is reset and that timer is stopped.
 */
package com.dramevia.android.activity.trip.driver.map.counter.distance.location.listener;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.connection.ConnectionStatusTimer;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.timer.send.FirstSendToLandingTimeTimer;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.SendFirstLandingTimeToPassengerCache;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.instantestate.LocationInstanceState;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.DriverLocationOut;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.LocationAccuracy;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class MovePositionListener implements LocationListener {

    private TrackerService service;
    private ConnectionStatusTimer statusTimer;
    private OrderContainer orderContainer;
    private FirstSendToLandingTimeTimer firstSendToLandingTimeTimer;

    public MovePositionListener(TrackerService service, ConnectionStatusTimer statusTimer) {
        this.service = service;
        this.statusTimer = statusTimer;
        //instance firstSendToLandingTimeTimer
        firstSendToLandingTimeTimer = new FirstSendToLandingTimeTimer(service);
    }

    @Override
    public void onLocationChanged(Location location) {
        // This runs before the accuracy check, so the timer starts even for fixes that are later
        // discarded. The status timer also receives every fix, whether accurate or not.
        if (SendFirstLandingTimeToPassengerCache.getInstance(service).get())
            firstSendToLandingTimeTimer.start(this, location);
        statusTimer.setCurrentLocation(location);
        sendToListeners(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void sendToListeners(Location location){
        if(!LocationAccuracy.checkAccuracyNotValid(location)) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            PrefUtils.saveCurDriverLocation(service, latLng);
            // The stored heading changes only above 1 m/s, so it keeps its last value while the
            // car is stopped or crawling. The inequality check skips rewriting a bearing that has
            // not changed.
            if (PrefUtils.getCurDriverBearing(service) != location.getBearing() && location.getSpeed() > 1) {
                PrefUtils.saveCurDriverBearing(service, location.getBearing());
            }
            if (location.getSpeed() > 1) sendToPassenger(location);
            pushOnBroadcast(location);
        }
    }

    /**
     * Does nothing unless an order is attached. The JSON payload carries the order id, the driver
     * id, the fix and the landing time. It is published unless the user's role is OPERATOR, but
     * the first-send confirmation below still runs for operators.
     */
    public void sendToPassenger(Location driverLocation) {
        if (orderContainer != null) {
            String to = orderContainer.getUser().getJid();
            OrderDao order = orderContainer.getOrder();
            int orderId = order.getId();
            int driverId = order.getDriverId();
            String currentTime = ToLandingTimerCache.getCurrentTime(service);
            DriverLocationOut driverLocationOut = new DriverLocationOut(orderId, driverId, driverLocation, currentTime);
            String data = new Gson().toJson(driverLocationOut);
            if (orderContainer.getUser().getRole() != Role.OPERATOR)
                ((DrameViaApplication) service.getApplication()).getXmppManager().publish(to, data);
            // Confirmation requires a non-empty landing time, so the flag stays set and the timer
            // keeps running until a time is actually available.
            if (!currentTime.isEmpty() && SendFirstLandingTimeToPassengerCache.getInstance(service).get()) {
                confirmedFirstSendLandingTime();
            }
        }
    }

    private void confirmedFirstSendLandingTime() {
        SendFirstLandingTimeToPassengerCache.getInstance(service).reset();
        firstSendToLandingTimeTimer.stop();
    }

    private void pushOnBroadcast(Location location){
        Intent intentLocation = new Intent();
        Bundle extras = LocationInstanceState.create(location);
        intentLocation.putExtras(extras);
        intentLocation.setAction("com.dramevia.android.LOCATION_ACTION");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intentLocation);
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    public void removeOrderContainer() {
        orderContainer = null;
    }
}
