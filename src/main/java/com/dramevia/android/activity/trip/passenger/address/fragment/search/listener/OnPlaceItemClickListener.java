package com.dramevia.android.activity.trip.passenger.address.fragment.search.listener;

import android.view.View;
import android.widget.AdapterView;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.Minivenue;
import com.dramevia.android.utils.LocationUtils;

/**
 * A tapped Foursquare venue carries its own point, so it is turned into a PrefAddress and
 * selected without a further lookup.
 */
public class OnPlaceItemClickListener implements AdapterView.OnItemClickListener {

    private AddressSearchingFragment fragment;

    public OnPlaceItemClickListener(AddressSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Minivenue venue = (Minivenue) parent.getItemAtPosition(position);
        fragment.onAddressSelected(LocationUtils.createSaveAddressItem(venue));
    }
}
