/*
 * Declares a single callback for calculated route totals, with parameters matching
 * GeoTraceCalculator's distance, speed-sum, window-start, outside and traffic-jam values.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location;

public interface ICalcResultCallback {

    public void onCalculated(double distance,
                             double speedSum,
                             long measurementTimeStamp,
                             double distanceOutside,
                             long timeOutside,
                             long timeInTrafficJam);
}
