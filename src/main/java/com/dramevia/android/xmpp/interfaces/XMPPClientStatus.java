/*
 * Status checks for a messaging client: connected, bound and logged in.
 */
package com.dramevia.android.xmpp.interfaces;

public interface XMPPClientStatus {
    boolean isConnected();

    boolean isBounded();

    boolean isLogged();
}
