/*
 * Hosts the address search screen: on creation it builds an AddressSearchingFragment and shows it
 * through the base section's start. It forwards any address chosen elsewhere to that fragment,
 * which finishes the screen with the result. A Flurry analytics session is opened in onStart and
 * closed in onStop.
 */
package com.dramevia.android.activity.trip.passenger.address;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.listener.OnAddressSelectedListener;
import com.dramevia.android.rest.entity.PrefAddress;
import com.flurry.android.FlurryAgent;

public class AddressSearchingActivity extends BaseSection implements OnAddressSelectedListener {
    private AddressSearchingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AddressSearchingFragment();
        start(fragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onAddressSelected(PrefAddress addressItem) {
        // The guard covers a call that arrives before onCreate has created the fragment.
        if (fragment != null)
            fragment.onAddressSelected(addressItem);
    }
}
