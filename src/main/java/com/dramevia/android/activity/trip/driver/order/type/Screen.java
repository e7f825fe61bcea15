/*
 * Names the driver's order screens; toScreenType maps a stored name back to a constant, and any
 * null or unknown name yields DRIVER_ROOT.
 */
package com.dramevia.android.activity.trip.driver.order.type;

public enum Screen {

    DRIVER_ROOT,

    ORDER_PROPOSAL,

    DRIVE_TO_PASSENGER,

    DRIVE_TO_FINISH_POINT;

    public static Screen toScreenType(String type) {
        Screen screenType;
        try {
            screenType = Screen.valueOf(type);
        } catch (Exception e) {
            screenType = Screen.DRIVER_ROOT;
        }

        return screenType;
    }

}
