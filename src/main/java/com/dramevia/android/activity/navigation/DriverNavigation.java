/*
 * Navigation actions a driver-side drawer host must implement, one method per destination.
 */
package com.dramevia.android.activity.navigation;

public interface DriverNavigation extends NavigationDrawerDelegate {

    void runInfo();
    void runMain();
    void runMyAccount();
    void runHistoryOfOrder();
    void runPayment();
    void runRate();

}
