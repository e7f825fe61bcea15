/*
 * Extends the search bar for the address book screen so that it filters locally instead of
 * searching: each text change filters the full list it holds by name and passes the result to the
 * fragment's onResponse. The list is set once from the first server response and edited on
 * removals; while it is null, the fragment treats a response as the initial load.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.book.part;

import android.text.Editable;

import com.dramevia.android.activity.trip.passenger.address.fragment.book.AddressBookFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.part.AddressBar;
import com.dramevia.android.rest.entity.PrefAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressBarBook extends AddressBar {
    private List<PrefAddress> addressBook;
    private AddressBookFragment fragment;

    public AddressBarBook(AddressBookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        String place = s.toString();
        filterAddressBook(place);
    }

    /**
     * Filter current address book.
     *
     * @param place - filter string from search bar
     */
    private void filterAddressBook(String place) {
        ArrayList<PrefAddress> list = new ArrayList<>();
        for (PrefAddress address : addressBook) {
            // Case-insensitive substring match on the name only: "ho" keeps "Home" and "Shop", and
            // an empty query keeps every entry.
            if (address.getName().toLowerCase().contains(place.toLowerCase()))
                list.add(address);
        }
        fragment.onResponse(list);
    }

    public void setAddressBook(List<PrefAddress> addressBook) {
        this.addressBook = addressBook;
    }

    public boolean isInitialLoading() {
        return addressBook == null;
    }

    public List<PrefAddress> getAddressBook() {
        return addressBook;
    }
}
