/*
 * Turns batches of stored GeoTrace points into running trip totals: travelled distance, distance
 * and milliseconds between consecutive outside points, and seconds spent in slow windows. Points
 * are grouped into measurement windows that close after more than 60 seconds, or when a point is
 * flagged as a first measurement. A window whose average trace speed is at most 20 adds its length
 * to the traffic-jam time. Every total and the open window live in fields, so each calculate call
 * continues from the previous state, and the setters let a caller restore that state.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.GeoTrace;
import com.dramevia.android.utils.LocationUtils;

import java.util.List;

public class GeoTraceCalculator {

    /**
     * Length in seconds of the still-open window, set only when its average speed so far is at
     * most 20; it is kept apart from timeInTrafficJamSec.
     */
    long mTimeInTrafficJamLastMinuteValue;
    double distance = 0;
    int traceListSize = 0;
    double speedSum = 0;
    /**
     * Start of the open window in seconds, taken from a trace timestamp divided by 1000.
     */
    long measurementTimeStamp = 0;
    double distanceOutside = 0;
    /**
     * In milliseconds, unlike the second-based traffic-jam values.
     */
    long timeOutside = 0;
    long timeInTrafficJamSec = 0;

    public GeoTraceCalculator() {
    }


    /**
     * Removes the first element from the caller's list and uses it only as the starting point. An
     * empty list leaves prev null, and the still-open window is then not reported.
     */
    public void calculate(List<GeoTrace> res) {

        GeoTrace prev = null;
        if (res.size() > 0) {
            // The removed point only seeds prev; its speed is not added to speedSum and it is not
            // counted.
            prev = res.remove(0);
        }

        for (GeoTrace cur : res) {

            // A flagged point starts a new segment: the open window closes at prev's time, the
            // last point before the gap, and no distance is added across the gap.
            if (cur.isFirstMeasurement()) {
                if (traceListSize != 0) {
                    // Example: a window opened at 100 s, prev at 150 s and an average speed of 12
                    // add 50 seconds.
                    if (speedSum / traceListSize <= 20.0) {
                        timeInTrafficJamSec += prev.getTraceTimestamp() / 1000 - measurementTimeStamp;
                    }
                    speedSum = 0;
                    traceListSize = 0;
                }
                measurementTimeStamp = cur.getTraceTimestamp() / 1000;

            } else {

                // A result of -1 is left out of both distance totals.
                float localDistance = LocationUtils.getDistanceBetween(prev, cur);
                if (localDistance != -1) {
                    distance += localDistance;
                }

                if (prev != null && prev.isOutside() && cur.isOutside()) {
                    if (localDistance != -1) {
                        distanceOutside += localDistance;
                    }
                    timeOutside += (cur.getTraceTimestamp() - prev.getTraceTimestamp());
                }

                // close the current measurement window after 60 seconds
                if ((cur.getTraceTimestamp() / 1000 - measurementTimeStamp) > 60) {

                    if (traceListSize != 0) {
                        if (speedSum / traceListSize <= 20.0) {
                            timeInTrafficJamSec += cur.getTraceTimestamp() / 1000 - measurementTimeStamp;
                        }
                        speedSum = 0;
                        traceListSize = 0;
                    }
                    measurementTimeStamp = cur.getTraceTimestamp() / 1000;
                }
            }

            // Every point after the first, flagged or not, adds to the open window's count and
            // speed sum.
            traceListSize++;
            prev = cur;
            speedSum += cur.getTraceSpeed();
        }

        // Reports the open window as of prev's time. With a zero count and a zero sum, the double
        // division gives NaN, the test fails and the old value stays.
        if (prev != null && speedSum / traceListSize <= 20.0) {
            mTimeInTrafficJamLastMinuteValue =  (prev.getTraceTimestamp() / 1000 - measurementTimeStamp);
        }
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTraceListSize() {
        return traceListSize;
    }

    public void setTraceListSize(int traceListSize) {
        this.traceListSize = traceListSize;
    }

    public double getSpeedSum() {
        return speedSum;
    }

    public void setSpeedSum(double speedSum) {
        this.speedSum = speedSum;
    }

    public long getMeasurementTimeStamp() {
        return measurementTimeStamp;
    }

    public void setMeasurementTimeStamp(long measurementTimeStamp) {
        this.measurementTimeStamp = measurementTimeStamp;
    }

    public double getDistanceOutside() {
        return distanceOutside;
    }

    public void setDistanceOutside(double distanceOutside) {
        this.distanceOutside = distanceOutside;
    }

    public long getTimeOutside() {
        return timeOutside;
    }

    public void setTimeOutside(long timeOutside) {
        this.timeOutside = timeOutside;
    }

    public long getTimeInTrafficJamSec() {
        return timeInTrafficJamSec;
    }

    public void setTimeInTrafficJamSec(long timeInTrafficJamSec) {
        this.timeInTrafficJamSec = timeInTrafficJamSec;
    }

    public long getmTimeInTrafficJamLastMinuteValue() {
        return mTimeInTrafficJamLastMinuteValue;
    }

    public void setmTimeInTrafficJamLastMinuteValue(long mTimeInTrafficJamLastMinuteValue) {
        this.mTimeInTrafficJamLastMinuteValue = mTimeInTrafficJamLastMinuteValue;
    }

}
