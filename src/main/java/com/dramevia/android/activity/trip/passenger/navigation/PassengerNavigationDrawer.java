package com.dramevia.android.activity.trip.passenger.navigation;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.taxionfly.android.R;

/**
 * The home button toggle of the passenger drawer. The drawer is locked against swipes, so this
 * toggle is the way to open it.
 */
public class PassengerNavigationDrawer extends ActionBarDrawerToggle {

    private final PassengerRootActivity activity;
    private final DrawerLayout drawerLayout;

    public PassengerNavigationDrawer(PassengerRootActivity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * The base toggle leaves a drawer locked closed shut, so the home button opens and closes it
     * here.
     */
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
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.supportInvalidateOptionsMenu();
    }
}
