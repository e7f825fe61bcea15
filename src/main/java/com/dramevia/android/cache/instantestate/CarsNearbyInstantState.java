/*
 * BundleWrapper for CarsNearby, whose key is "CarsNearbyInstantState".
 */
package com.dramevia.android.cache.instantestate;

import android.os.Parcelable;

import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;

public class CarsNearbyInstantState extends BundleWrapper<CarsNearby> {
    /**
     * Returns a new wrapper on each call. Wrappers hold nothing but the key, so any instance reads
     * what another saved.
     */
    public static <T extends Parcelable> CarsNearbyInstantState get() {
        final CarsNearbyInstantState instantState = new CarsNearbyInstantState();
        return instantState;
    }
}
