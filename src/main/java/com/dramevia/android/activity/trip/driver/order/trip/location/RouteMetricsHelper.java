/*
 * Filters raw location fixes for one order and stores accepted ones as GeoTrace rows through
 * DBHelper. A fix is accepted only when a previous fix exists and the implied speed between them
 * stays under a limit that depends on the last stored speed. While inAction is true, accepted
 * fixes are saved with their speed in km/h. An accepted fix outside action only sets the flag that
 * marks the next saved trace as the first of a new segment.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location;

import android.location.Location;
import android.util.Log;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.GeoTrace;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.utils.CFLog;
import com.dramevia.android.utils.LocationUtils;

public class RouteMetricsHelper {

    public static final String TAG = RouteMetricsHelper.class.getSimpleName();

    /**
     * 27 m/s is 97.2 km/h, and 50 m/s is 180 km/h.
     */
    public static final float EJECTION_60 = 27.0f;    //max allowed speed in m/s while last speed <= 60 kmph
    public static final float EJECTION_120 = 50.0f;  //max allowed speed in m/s while last speed > 60 kmph

    private DBHelper dbHelper;
    private int mOrderId;
    private Location mPrevLocation;
    /**
     * Speed of the last saved trace in km/h; it picks which limit isEjection applies.
     */
    private double mLastSpeedKMPH=0;
    /**
     * Starts false, so the first trace saved for an order is not flagged; only a valid fix
     * received while not in action sets it.
     */
    private boolean isFirstMeasurement;

    public RouteMetricsHelper(DBHelper dbHelper, int orderId) {
        this.dbHelper = dbHelper;
        mOrderId = orderId;
    }

    /*****************************************************************************************************************
     **************************************** New Location Arrived *************************************************
     *****************************************************************************************************************/
    public void handleLocationChanged(Location location, boolean isOutside, boolean inAction) {
        if (location == null) return;
        // The first fix is only kept as mPrevLocation.
        boolean isValid = mPrevLocation != null && !(isEjection(mPrevLocation, location, mLastSpeedKMPH));
        if (isValid) {
            if(inAction) {
                // Example: 100 m over 10 s gives 0.1 / (10 / 3600) = 36 km/h. isEjection has
                // already rejected a zero interval, so this never divides by zero.
                double distance = LocationUtils.getDistanceBetween(mPrevLocation, location);
                final double timeDeltaSeconds = LocationUtils.getTimeIntervalInSeconds(mPrevLocation, location);
                mLastSpeedKMPH = (distance / 1000) / (timeDeltaSeconds / 3600.0);
                GeoTrace trace = new GeoTrace(mOrderId, location.getLatitude(), location.getLongitude(), mLastSpeedKMPH, location.getAccuracy(), "", location.getTime(), location.getProvider(), isOutside, isFirstMeasurement);
                dbHelper.addGeoTrace(trace);
                isFirstMeasurement = false;
                CFLog.d("RouteMetricsService", "onLocationChanged trace = " + trace + "\tspeed = " + mLastSpeedKMPH);
            } else {
                isFirstMeasurement = true;
            }
        }
        // Updated for every non-null fix, rejected ones included, so the next fix is measured
        // against this one.
        mPrevLocation = location;
    }

    private boolean isEjection(final Location prevLoc, final Location newLoc, double lastSpeed){
        final double d = LocationUtils.getDistanceBetween(prevLoc, newLoc);
        final double t = LocationUtils.getTimeIntervalInSeconds(prevLoc, newLoc);    //time interval between new location and last location in seconds
        Log.d("SPEED", "d = " + d + " t = " + t);
        // Example: after a stored speed of 36 km/h the limit is 27 m/s, so 300 m in 10 s (30 m/s)
        // is rejected; after a speed above 60 km/h the same jump passes under 50 m/s.
        float curEjection = lastSpeed>60.0? EJECTION_120 : EJECTION_60;
        // A zero time delta counts as an ejection, whatever the distance.
        boolean ret = t == 0 || d/t> curEjection;
        if (ret) CFLog.d("RouteMetricsService", "EJECTION loc= " + newLoc.getLatitude() + " " + newLoc.getLongitude());
        return ret;
    }
}
