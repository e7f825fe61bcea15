/*
 * Process-wide connectivity flags read and written by the helper, the receivers and the lock
 * screen. needLockApp is true when any of the three flags is false.
 */
package com.dramevia.android.compatibility;

public class CompatibilityStatus {

    public volatile static boolean NETWORK = false;
    public volatile static boolean GPS = true;
    public volatile static boolean NETWORK_PROVIDER = true;
    public static boolean isAppAlreadyLocked = false;

    private CompatibilityStatus() {
    }

    public static boolean needLockApp() {
        return !NETWORK || !GPS || !NETWORK_PROVIDER;
    }
}
