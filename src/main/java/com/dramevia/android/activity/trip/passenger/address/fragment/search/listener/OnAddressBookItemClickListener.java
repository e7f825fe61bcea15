/*
 * Click listener that takes the tapped row's item from the list's adapter and passes it straight
 * to the search fragment's onAddressSelected.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.listener;

import android.view.View;
import android.widget.AdapterView;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.rest.entity.PrefAddress;

/**
 * A tapped address-book row already carries its point, so it is selected as it is.
 */
public class OnAddressBookItemClickListener implements AdapterView.OnItemClickListener {

    private AddressSearchingFragment fragment;

    public OnAddressBookItemClickListener(AddressSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the list's adapter to hold PrefAddress items; any other item type
        // throws ClassCastException.
        PrefAddress addressItem = (PrefAddress) parent.getItemAtPosition(position);
        fragment.onAddressSelected(addressItem);
    }
}
