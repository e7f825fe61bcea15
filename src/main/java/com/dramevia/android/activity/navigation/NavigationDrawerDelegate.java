/*
 * Empty marker supertype shared by DriverNavigation and PassengerNavigation.
 */
package com.dramevia.android.activity.navigation;

public interface NavigationDrawerDelegate {
}
