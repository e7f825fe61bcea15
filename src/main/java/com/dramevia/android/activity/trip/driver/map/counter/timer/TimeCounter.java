/*
 * Does the per-second trip accounting. Each calculate call loads the stored Counter, adds either
 * driving time (and outside time) or downtime depending on DriverInActionCache, and runs a
 * slow-speed check once per 60 driving ticks. It then saves the counter. On every tenth tick of
 * the active kind it sends a local broadcast with the counter state and publishes a JSON
 * RouteStatistic over XMPP to the order's user, except when that user is an operator. The price
 * calculator is built once from the order's rate. If that fails it stays null and the price is
 * left off.
 */
package com.dramevia.android.activity.trip.driver.map.counter.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.counter.price.PriceCalculator;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.instantestate.CounterInstanceState;
import com.dramevia.android.cache.text.driver.DriverInActionCache;
import com.dramevia.android.cache.text.outside.DriverOutsideCache;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.google.gson.Gson;

import de.congrace.exp4j.InvalidCustomFunctionException;

public class TimeCounter {

    public static final String UPDATE_TIME_ACTION = "com.dramevia.android.UPDATE_TIME_ACTION";
    /**
     * Extra downtime seconds added when a minute's average speed falls below the rate's downtime
     * speed.
     */
    public static final int ADDITIONAL_DOWNTIME_PER_MINUTE_FOR_DOWNTIME_SPEED = 60;
    private TrackerService service;
    private PriceCalculator priceCalculator;
    private OrderContainer orderContainer;

    public TimeCounter(TrackerService service,
                       OrderContainer orderContainer) {
        this.service = service;
        this.orderContainer = orderContainer;
        initPriceCalculator();
    }

    private void initPriceCalculator() {
        if (orderContainer == null) {
            throw new RuntimeException("Container for order in trip time counter is empty");
        }

        try {
            priceCalculator = new PriceCalculator(orderContainer.getOrder().getOrderRate());
        } catch (InvalidCustomFunctionException e) {
            e.printStackTrace();
        }
    }

    public void calculate() {
        Counter counter = loadCounter();
        // Each call counts as exactly one second of either driving time or downtime, never both.
        if (DriverInActionCache.get(service)) {
            incrementTime(counter);
        } else {
            counter.incrementDowntime();
        }

        // Checked after the increment, so the 60th driving tick triggers the check within the same
        // call.
        if (isAdditionalDowntimeCheck(counter)) {
            checkAdditionalDowntime(counter);
        }

        pushBroadcastEvery10Seconds(counter);
        // The counter is saved on every call, and the next call reloads it, so the database holds
        // the state between ticks.
        saveCounter(counter);
    }

    private void incrementTime(Counter counter) {
        counter.incrementTime();
        if (DriverOutsideCache.getInstance(service).get()) {
            counter.incrementTimeOutside();
        }
    }

    private void pushBroadcastEvery10Seconds(Counter counter) {
        // Tests time while driving and downtime while stopped. Example: driving at time 20 sends,
        // at 21 does not.
        if (DriverInActionCache.get(service) && (counter.getTime() % 10 == 0)) {
            sendToListeners(counter);
        }
        if (!DriverInActionCache.get(service) && (counter.getDowntime() % 10 == 0)) {
            sendToListeners(counter);
        }
    }

    private void sendToListeners(Counter counter) {
        pushOnBroadcast(counter);
        sendToPassenger(counter);
    }

    private void pushOnBroadcast(Counter counter) {
        Intent intent = new Intent();
        Bundle bundle = CounterInstanceState.create(counter);
        intent.putExtras(bundle);
        intent.setAction(UPDATE_TIME_ACTION);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    private void sendToPassenger(Counter counter) {

        if (orderContainer == null) {
            throw new RuntimeException("Container for order in trip time counter is empty");
        }

        RouteStatistic routeStatistic = new RouteStatistic();
        OrderDao order = orderContainer.getOrder();

        routeStatistic.setOrderId(order.getId());
        // Distance is a float and becomes kilometres. Time uses integer division, so 119 seconds
        // gives 1 minute.
        routeStatistic.setDistance(counter.getDistance() / 1000);
        routeStatistic.setTime(counter.getTime() / 60);

        if (priceCalculator != null) {
            double price = priceCalculator.calculateTotalPrice(counter);
            routeStatistic.setTotalPrice(price);
        }

        routeStatistic.setDriverId(order.getDriverId());
        routeStatistic.setTimeOutside(counter.getTimeOutside() / 60);
        // Uses plain downtime, without the slow-speed seconds that the price's DT includes.
        // Integer division truncates here too.
        routeStatistic.setDowntime(counter.getDowntime() / 60);

        routeStatistic.isDrive(DriverInActionCache.get(service));
        routeStatistic.setOutsideMode(DriverOutsideCache.getInstance(service).get());
        if (service.getLastAccurateLocation() != null) {
            CoordinatesWithDirection coordinate = new CoordinatesWithDirection(
                    service.getLastAccurateLocation());
            routeStatistic.setCoordinate(coordinate);
        }

        String to = orderContainer.getUser().getJid();
        String jsonRouteStatistic = new Gson().toJson(routeStatistic);
        // Operators get no XMPP message, although the local broadcast above is still sent.
        if (orderContainer.getUser().getRole() != Role.OPERATOR) {

            DrameViaApplication.getAppReference().getXmppManager()
                    .publish(to, jsonRouteStatistic);
        }
    }

    private void checkAdditionalDowntime(Counter counter) {
        // Converts meters over the 60-second window into km/h. Example: 500 m gives 500 / 60 *
        // 3600 / 1000 = 30 km/h.
        float currentSpeedKMPH = counter.getDistancePerOneMinute() / 60 * 3600 / 1000;
        // Both windows are reset whatever the result, so each check covers only the last minute.
        counter.resetAdditionalDowntimeCheckPerMinute();
        counter.resetDistancePerOneMinute();
        double downtimeSpeed = orderContainer.getOrder().getOrderRate().getRateDetails().getDowntimeSpeed();
        if (currentSpeedKMPH < downtimeSpeed) {
            counter.incrementAdditionalDowntimeCausedSlowSpeed(ADDITIONAL_DOWNTIME_PER_MINUTE_FOR_DOWNTIME_SPEED);
        }
    }

    private boolean isAdditionalDowntimeCheck(Counter counter) {
        // The > 0 test is needed because 0 % 60 is also 0, which would otherwise trigger a check
        // on a fresh counter.
        return (counter.getAdditionalDowntimeCheckPerMinute() > 0 && (counter.getAdditionalDowntimeCheckPerMinute() % 60 == 0));
    }

    private Counter loadCounter() {
        return service.getDBHelper().getTripCounter().loadFirstCreateEmptyIfNull();
    }

    private void saveCounter(Counter counter) {
        service.getDBHelper().getTripCounter().save(counter);
    }

}
