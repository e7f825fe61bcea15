package com.dramevia.android.activity.trip.driver.map.counter;

/**
 * Whether the driver has started the trip with the passenger aboard. Stored as text by
 * TripStatusCache.
 */
public enum TripStatus {

    NOT_STARTED,

    IN_PROGRESS;

    /**
     * Unknown names and null fall back to NOT_STARTED.
     */
    public static TripStatus toType(String type) {
        TripStatus status;
        try {
            status = TripStatus.valueOf(type);
        } catch (Exception e) {
            status = TripStatus.NOT_STARTED;
        }

        return status;
    }
}
