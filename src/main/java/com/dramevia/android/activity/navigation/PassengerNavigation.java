/*
 * Navigation actions a passenger-side drawer host must implement, including showing credit cards
 * and opening the map.
 */
package com.dramevia.android.activity.navigation;

public interface PassengerNavigation extends NavigationDrawerDelegate {

    void runInfo();
    void showCreditCards();

    void runMap();

    void runMyAccount();

    void runAddresses();


    void runLastTrips();

    void runPersonalData();

}
