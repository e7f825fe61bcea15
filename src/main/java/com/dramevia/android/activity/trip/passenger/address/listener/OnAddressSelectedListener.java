package com.dramevia.android.activity.trip.passenger.address.listener;

import com.dramevia.android.rest.entity.PrefAddress;

/**
 * Receives the address the passenger picked on the search screens.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(PrefAddress addressItem);
}
