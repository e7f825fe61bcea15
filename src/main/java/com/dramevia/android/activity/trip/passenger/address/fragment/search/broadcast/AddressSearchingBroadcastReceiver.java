/*
 * Relays a saved address-book entry to the search fragment: when a broadcast with the saved-item
 * action arrives, it reads the parcelable address extra and passes it to the fragment given at
 * construction.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.rest.entity.PrefAddress;

public class AddressSearchingBroadcastReceiver extends BroadcastReceiver {

	public static final String ADDRESS_BOOK_ITEM_SAVED = "com.dramevia.android.ADDRESS_BOOK_ITEM_SAVED";
	public static final String ADDRESS_BOOK_ITEM = "address_book_item";
	private AddressSearchingFragment fragment;

	public AddressSearchingBroadcastReceiver(AddressSearchingFragment addressSearchingFragment) {
		fragment = addressSearchingFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored, and the extra read under ADDRESS_BOOK_ITEM is null if the
		// sender left it out.
		if (action.equals(ADDRESS_BOOK_ITEM_SAVED)) {
			PrefAddress addressBookItem = intent.getParcelableExtra(ADDRESS_BOOK_ITEM);
			fragment.onAddressBookItemSaved(addressBookItem);
		}
	}

}
