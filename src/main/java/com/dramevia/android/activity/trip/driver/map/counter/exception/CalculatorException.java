/*
 * Checked exception with a detail message, caught around the distance calculation.
 */
package com.dramevia.android.activity.trip.driver.map.counter.exception;

public class CalculatorException extends Exception {

	public CalculatorException(String detailMessage) {
		super(detailMessage);
	}
	
}
