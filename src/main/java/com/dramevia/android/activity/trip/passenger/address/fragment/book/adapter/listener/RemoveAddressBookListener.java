/*
 * Handles a tap on an address book row's remove button: it shows a progress dialog and asks the
 * server to delete the address by its id. When the server answers, it hides the dialog and sends a
 * local broadcast with the action that AddressBookFragment registers for, carrying the removed id
 * under "id".
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.book.adapter.listener;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener.AddressBookItemIconListener;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.DeleteUser;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.PrefAddress;

public class RemoveAddressBookListener extends AddressBookItemIconListener<PrefAddress> implements
        Response.Listener<Message> {

    public RemoveAddressBookListener(BaseFragment fragment, PrefAddress item) {
        super(fragment, item);
    }

    @Override
    public void onClick(View v) {
        ProgressDialogActivity.startProgressDialog(getContext());
        int id = getItem().getId();
        // The id is wrapped in a DeleteUser body, and the fragment's TAG tags the request.
        getRestHelper().deletePrefAddress(((BaseFragment)getFragment()).TAG, this, this, new DeleteUser(id));
    }

    @Override
    public void onResponse(Message response) {
        ProgressDialogActivity.removeProgressDialog(getContext());
		Intent intent = new Intent("com.dramevia.android.ADDRESS_BOOK_ITEM_REMOVED");
		intent.putExtra("id", getItem().getId());
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
