/*
 * Saves a Place in two requests: a click opens the progress dialog and asks for coordinates by the
 * place's reference, and the coordinates response builds a PrefAddress and posts it. This object
 * is the error listener for both requests, so a failure at either step closes the dialog.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener;

import android.view.View;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Place;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.PlacesResponse;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.utils.LocationUtils;

/**
 * Listener for save/favorite google address
 */
public class SaveAddressToAddressBookListener extends AddressBookItemIconListener<Place>
        implements Response.Listener<PlacesResponse> {

    public SaveAddressToAddressBookListener(BaseFragment fragment,
                                            Place item) {
        super(fragment,
                item);
    }

    @Override
    public void onClick(View v) {
        ProgressDialogActivity.startProgressDialog(getContext());

        // This object is passed as the success listener, so onResponse runs next, and also as the
        // error listener.
        getRestHelper()
                .geoPlaceCoordinates(((BaseFragment) getFragment()).TAG, this, this,
                        getItem().getReference());
    }

    @Override
    public void onResponse(PlacesResponse response) {
        PrefAddress prefAddress = LocationUtils.createSaveAddressItem(response,
                getItem());

        // A separate listener closes the dialog and broadcasts once the save succeeds.
        AddressBookItemSaveSuccessListener successListener =
                new AddressBookItemSaveSuccessListener(getContext());

        getRestHelper()
                .setPrefAddress(((BaseFragment) getFragment()).TAG, successListener, this,
                        prefAddress);
    }
}
