/*
 * Drawer toggle that, after the base class handles an opening, asks the driver drawer fragment to
 * refresh through checkRate.
 */
package com.dramevia.android.activity.trip.driver.navigation;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dramevia.android.activity.trip.LockedDrawerToggle;

/**
 * Drawer toggle of the driver's root screen; each opening reloads the rate and balance labels.
 */
public class DriverNavigationDrawer extends LockedDrawerToggle {

    private final DriverDrawerFragment drawerFragment;

    public DriverNavigationDrawer(Activity activity, DrawerLayout drawerLayout, DriverDrawerFragment drawerFragment) {
        super(activity, drawerLayout);
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // checkRate is skipped while the fragment is not attached to an activity, for example
        // before it is first added or after removal.
        if (drawerFragment.isAdded()) {
            drawerFragment.checkRate();
        }
    }
}
