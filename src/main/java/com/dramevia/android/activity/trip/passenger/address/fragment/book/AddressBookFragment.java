/*
 * Shows the user's saved addresses from the server in a list, lets the user filter them by name
 * and remove them, and returns a tapped address to the calling activity. Each onStart loads the
 * list, registers a local broadcast receiver for removal events and attaches listeners; onStop
 * cancels the request and unregisters the receiver. The response callback doubles as the filter's
 * output: the address bar calls onResponse with the filtered list and keeps the full unfiltered
 * list itself. Removals are applied to both lists so later filtering stays consistent.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.book;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.book.adapter.AddressBookAdapter;
import com.dramevia.android.activity.trip.passenger.address.fragment.book.broadcast.AddressBookBroadcastReceiver;
import com.dramevia.android.activity.trip.passenger.address.fragment.book.part.AddressBarBook;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.PrefAddress;
import com.taxionfly.android.R;

import java.util.Iterator;
import java.util.List;

public class AddressBookFragment extends BaseFragment implements Response.Listener<List<PrefAddress>>,
        Response.ErrorListener, AdapterView.OnItemClickListener {
    /**
     * The list currently shown; after filtering it holds only part of the address bar's full list.
     */
    private List<PrefAddress> addressBook;
    private ListView addressBookView;
    private AddressBarBook addressBar;
    private FrameLayout emptyList;
    private TextView emptyListTitle;
    private AddressBookBroadcastReceiver broadcastReceiver;
    private AddressBookAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_book, container, false);
        initViews(view);
        return view;
    }

    /**
     * Find and init views for fragment
     *
     * @param view - root view
     */
    private void initViews(View view) {
        addressBar = new AddressBarBook(this);
        addressBar.initViews(view);
        addressBookView = (ListView) view.findViewById(R.id.address_book);
        emptyList = (FrameLayout) view.findViewById(R.id.empty_list);
        emptyListTitle = (TextView) view.findViewById(R.id.empty_list_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadAddressBook();
        registerBroadcast();
        initListeners();
        setActionBarTitle(R.string.addresses);
    }

    private void initListeners() {
        addressBookView.setOnItemClickListener(this);
        addressBar.addTextWatchListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrefAddress addressItem = (PrefAddress) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("selected_address", addressItem);
        // -1 is the value of Activity.RESULT_OK, and the chosen address goes back under
        // "selected_address".
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    /**
     * Load address book from server.
     */
    private void loadAddressBook() {
        ProgressDialogActivity.startProgressDialog(getActivity());
        getRestHelper().getAllPrefAddress(TAG, this, this);
    }

    @Override
    public void onResponse(List<PrefAddress> response) {
        addressBook = response;
        // Only the first server response is stored as the full list; later calls come from the
        // filter and must not overwrite it.
        if (addressBar.isInitialLoading())
            addressBar.setAddressBook(response);
        // A new adapter is built on every call, so each filter pass replaces the whole content of
        // the list view.
        adapter = new AddressBookAdapter(this, addressBook);
        addressBookView.setAdapter(adapter);
        ProgressDialogActivity.removeProgressDialog(getActivity());
        // Any empty list, whether from the server or from the filter, shows the empty placeholder;
        // any other list hides it.
        if (response.size() == 0) {
            emptyList.setVisibility(View.VISIBLE);
            emptyListTitle.setText(getActivity().getResources().getString(R.string.passenger_empty_address));
        } else {
            emptyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ProgressDialogActivity.removeProgressDialog(getActivity());

    }

    /**
     * Register broadcast to receiver.
     */
    private void registerBroadcast() {
        // A new receiver is made on each onStart, and onStop unregisters the one stored here, so
        // each start/stop cycle holds one registration.
        broadcastReceiver = new AddressBookBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dramevia.android.ADDRESS_BOOK_ITEM_REMOVED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        cancelRequest();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    /**
     * Method is invoked after address book item was removed.
     *
     * @param id - id of the removed address book item.
     */
    public void onAddressBookItemRemoved(int id) {
        // compareAndRemove edits the shown list in place, and that is the list the adapter was
        // built with, so notifying is enough to redraw without building a new adapter.
        removeAddressBookItem(id);
        adapter.notifyDataSetChanged();
    }

    private void removeAddressBookItem(int id) {
        // Removal runs on both the shown list and the full list; right after the first load they
        // are the same object, so the second pass then finds nothing left to remove.
        addressBook = compareAndRemove(id, addressBook);
        List<PrefAddress> notFilteredAddressBook = addressBar.getAddressBook();
        notFilteredAddressBook = compareAndRemove(id, notFilteredAddressBook);
        addressBar.setAddressBook(notFilteredAddressBook);
    }

    /**
     * Removes every entry whose id matches, in place, through the iterator so the list can change
     * while it is walked, and returns the same list. With ids 3, 5, 3 and id 3, only 5 remains; an
     * empty list comes back unchanged.
     */
    private List<PrefAddress> compareAndRemove(int id, List<PrefAddress> addressBook) {
        Iterator<PrefAddress> i = addressBook.iterator();
        while (i.hasNext()) {
            PrefAddress address = i.next();
            if (address.getId() == id)
                i.remove();
        }
        return addressBook;
    }
}
