package com.dramevia.android.activity.trip.driver.navigation;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.taxionfly.android.R;

/**
 * Drawer toggle of the driver's root screen. The drawer is locked against swipes, so the home
 * button opens and closes it; each opening reloads the rate and balance labels.
 */
public class DriverNavigationDrawer extends ActionBarDrawerToggle {

    private final DrawerLayout drawerLayout;
    private final DriverDrawerFragment drawerFragment;

    public DriverNavigationDrawer(Activity activity, DrawerLayout drawerLayout, DriverDrawerFragment drawerFragment) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        this.drawerLayout = drawerLayout;
        this.drawerFragment = drawerFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (drawerFragment.isAdded()) {
            drawerFragment.checkRate();
        }
    }
}
