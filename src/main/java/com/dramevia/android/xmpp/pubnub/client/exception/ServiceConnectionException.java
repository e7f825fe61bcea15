/*
 * Checked exception with no message or cause, since its only constructor takes no arguments.
 */
package com.dramevia.android.xmpp.pubnub.client.exception;

public class ServiceConnectionException extends Exception {
    public ServiceConnectionException() {
        super();
    }
}
