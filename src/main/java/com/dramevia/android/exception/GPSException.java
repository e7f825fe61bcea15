/*
 * Checked exception type with no fields or message of its own.
 */
package com.dramevia.android.exception;

public class GPSException extends Exception{

}
