package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener;

import android.view.View;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.Minivenue;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.utils.LocationUtils;

/**
 * Listener for saving foursquare places.
 * Please note that FourSquare Place has all needed info to store it regardless of google api
 * (as it is for address)
 */
public class SavePlaceToAddressBookListener extends AddressBookItemIconListener<Minivenue> {

    public SavePlaceToAddressBookListener(BaseFragment fragment,
                                          Minivenue item) {
        super(fragment,
                item);
    }

    /**
     * A venue already holds everything needed, so one request saves it. The dialog is closed by
     * the success listener or by onErrorResponse.
     */
    @Override
    public void onClick(View v) {
        ProgressDialogActivity.startProgressDialog(getContext());

        PrefAddress prefAddress = LocationUtils.createSaveAddressItem(getItem());

        AddressBookItemSaveSuccessListener successListener =
                new AddressBookItemSaveSuccessListener(getContext());

        getRestHelper()
                .setPrefAddress(((BaseFragment) getFragment()).TAG, successListener, this, prefAddress);
    }
}
