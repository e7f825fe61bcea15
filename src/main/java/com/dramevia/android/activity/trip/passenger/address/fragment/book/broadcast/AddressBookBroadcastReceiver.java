/*
 * Receiver that forwards a deleted entry's id to the address book fragment it was built with.
 * onReceive acts only when both the action matches and an "id" extra is present, so any other
 * intent is ignored.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.book.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.activity.trip.passenger.address.fragment.book.AddressBookFragment;

/**
 * Tells the address book screen which entry was deleted on the server ("id" extra of
 * ADDRESS_BOOK_ITEM_REMOVED).
 */
public class AddressBookBroadcastReceiver extends BroadcastReceiver {

    public static final String ADDRESS_BOOK_ITEM_REMOVED = "com.dramevia.android.ADDRESS_BOOK_ITEM_REMOVED";
    private AddressBookFragment fragment;

    public AddressBookBroadcastReceiver(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ADDRESS_BOOK_ITEM_REMOVED.equals(intent.getAction()) && intent.hasExtra("id")) {
            // The default 0 is returned only when the "id" extra exists but does not hold an int.
            fragment.onAddressBookItemRemoved(intent.getIntExtra("id", 0));
        }
    }
}
