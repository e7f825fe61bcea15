package com.dramevia.android.activity.trip.passenger.navigation;

import android.content.Intent;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.account.PassengerAccountActivity;
import com.dramevia.android.activity.account.personal.PersonalDataActivity;
import com.dramevia.android.activity.history.OrderHistoryActivity;
import com.dramevia.android.activity.information.InformationActivity;
import com.dramevia.android.activity.navigation.PassengerNavigation;
import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.searching.AddressBookActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;

import java.lang.ref.WeakReference;

/**
 * Opens drawer sections from PassengerRootActivity. It holds the activity through a weak
 * reference, so this object does not keep it alive.
 */
public class PassengerNavigationImpl implements PassengerNavigation {
    /**
     * Every section is started with this request code; none of them returns a result the map
     * reads.
     */
    private static final int NAVIGATION_REQUEST = 777;
    private WeakReference<PassengerRootActivity> activityWeakReference;

    public PassengerNavigationImpl(PassengerRootActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void runInfo() {
        start(InformationActivity.class);
    }

    @Override
    public void showCreditCards() {
        start(CardListActivity.class);
    }

    @Override
    public void runMap() {
        PassengerRootActivity activity = activityWeakReference.get();
        if (activity != null) {
            activity.drawerLayout.closeDrawers();
        }
    }

    @Override
    public void runMyAccount() {
        start(PassengerAccountActivity.class);
    }

    @Override
    public void runAddresses() {
        start(AddressBookActivity.class);
    }

    @Override
    public void runLastTrips() {
        start(OrderHistoryActivity.class);
    }

    @Override
    public void runPersonalData() {
        start(PersonalDataActivity.class);
    }

    private void start(Class<? extends BaseSection> section) {
        PassengerRootActivity activity = activityWeakReference.get();
        // Once the activity has been collected, nothing is started.
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, section), NAVIGATION_REQUEST);
            activity.drawerLayout.closeDrawers();
        }
    }
}
