/*
 * Drawer toggle for PassengerRootActivity. After the parent handles each open or close, it asks
 * the activity to rebuild its options menu, so action bar items can follow the drawer's state.
 */
package com.dramevia.android.activity.trip.passenger.navigation;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dramevia.android.activity.trip.LockedDrawerToggle;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;

/**
 * Drawer toggle of the passenger's root screen; opening and closing it refresh the menu.
 */
public class PassengerNavigationDrawer extends LockedDrawerToggle {

    private final PassengerRootActivity activity;

    public PassengerNavigationDrawer(PassengerRootActivity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The parent call runs first, so the toggle's own state is updated before the menu is
        // rebuilt.
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.supportInvalidateOptionsMenu();
    }
}
