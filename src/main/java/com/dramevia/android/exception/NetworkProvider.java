/*
 * Checked exception type carrying no message or fields of its own.
 */
package com.dramevia.android.exception;

public class NetworkProvider extends Exception {
}
