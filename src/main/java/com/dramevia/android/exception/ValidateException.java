/*
 * Checked exception that keeps its validation message in its own field, read through
 * getErrorMessage; getMessage stays null.
 */
package com.dramevia.android.exception;

/**
 * Indicates exceptional errors during validation.
 * 
 */
public class ValidateException extends Exception {

	private static final long serialVersionUID = -5956714990319746691L;
	private String errorMessage;

	public ValidateException(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
