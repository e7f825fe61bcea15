/*
 * Hosts the address book screen by handing a new AddressBookFragment to the inherited start method
 * when the activity is created.
 */
package com.dramevia.android.activity.searching;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.trip.passenger.address.fragment.book.AddressBookFragment;

public class AddressBookActivity extends BaseSection {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start(new AddressBookFragment());
    }
}
