/*
 * Handles a successful save by closing the progress dialog and broadcasting the saved PrefAddress
 * within the app through LocalBroadcastManager, to any receiver registered for that action.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.entity.PrefAddress;

/**
 * Listener for success save place/address response
 */
public class AddressBookItemSaveSuccessListener implements Response.Listener<PrefAddress> {

    private Context context;

    public AddressBookItemSaveSuccessListener(Context context) {
        this.context = context;
    }


    @Override
    public void onResponse(PrefAddress response) {
        ProgressDialogActivity.removeProgressDialog(context);

        // Receivers must register for this exact action string to get the saved entry.
        Intent intent =
                new Intent("com.dramevia.android.ADDRESS_BOOK_ITEM_SAVED");
        // Receivers read the saved entry back under the key address_book_item.
        intent.putExtra("address_book_item", response);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
