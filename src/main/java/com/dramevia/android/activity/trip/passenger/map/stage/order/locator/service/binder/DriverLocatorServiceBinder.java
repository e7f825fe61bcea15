/*
 * In-process binder handing the service object itself to a client, which casts the IBinder
 * received in onServiceConnected to this type.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.binder;

import android.os.Binder;

import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.DriverLocatorService;

public class DriverLocatorServiceBinder extends Binder {

    DriverLocatorService service;

    public DriverLocatorServiceBinder(final DriverLocatorService service) {
        this.service = service;
    }

    public DriverLocatorService getService() {
        return service;
    }
}
