/*
 * Fixed integer ids for the active and inactive driver cases, kept distinct.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.key;

public class NotificationKey {

    public static final int DRIVER_ACTIVE_ID = 777;
    public static final int DRIVER_INACTIVE_ID = 778;

}
