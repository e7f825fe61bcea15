/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.exception;

public class NoDriverException extends Exception {
}
