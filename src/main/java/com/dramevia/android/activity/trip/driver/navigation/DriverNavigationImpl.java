/*
 * Carries out the driver drawer's menu actions by launching section activities for result from the
 * root activity and then closing its drawers. The root activity is held through a WeakReference so
 * this object does not keep it alive; start does nothing once it has been collected. runMain opens
 * nothing and only closes the drawer.
 */
package com.dramevia.android.activity.trip.driver.navigation;

import android.content.Intent;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.account.DriverAccountActivity;
import com.dramevia.android.activity.information.InformationActivity;
import com.dramevia.android.activity.navigation.DriverNavigation;
import com.dramevia.android.activity.payment.balance.BalanceActivity;
import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.rate.DriverRateActivity;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;

import java.lang.ref.WeakReference;

public class DriverNavigationImpl implements DriverNavigation{
    /**
     * One request code is used for every section, so the result cannot tell which section was
     * opened.
     */
    private static final int NAVIGATION_REQUEST = 777;
    private WeakReference<DriverRootActivity> activityWeakReference;

    public DriverNavigationImpl(DriverRootActivity activity){
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void runRate() {
        start(DriverRateActivity.class);
    }

    @Override
    public void runPayment() {
        start(CardListActivity.class);
    }

    @Override
    public void runMyAccount() {
        start(DriverAccountActivity.class);
    }

    @Override
    public void runHistoryOfOrder() {
        start(BalanceActivity.class);
    }

    @Override
    public void runInfo() {
        start(InformationActivity.class);
    }

    @Override
    public void runMain() {
        // Main is the screen already showing, so closing the drawer is enough.
        closeDrawer(getActivity());
    }

    public void start(Class<? extends BaseSection> baseSection){
        final DriverRootActivity activity = getActivity();
        if (activity != null){
            Intent intent = new Intent(activity, baseSection);
            // Launched for result with the shared code, then the drawer is closed so it is shut
            // when the user comes back.
            activity.startActivityForResult(intent, NAVIGATION_REQUEST);
            closeDrawer(activity);
        }
    }

    private DriverRootActivity getActivity(){
        return activityWeakReference.get();
    }

    private void closeDrawer(DriverRootActivity activity){
        // Uses the root activity's drawerLayout field directly; closeDrawers closes every open
        // drawer.
        activity.drawerLayout.closeDrawers();
    }
}
