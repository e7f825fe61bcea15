/*
 * Lets the passenger pick an address: saved addresses from the server, Google place predictions
 * and Foursquare venues are shown in two lists, and a chosen address is returned to the calling
 * activity. The launching intent supplies the current location, the current address and a request
 * code that tells whether the pick is the trip start or the destination. onCreateView reads those
 * extras and builds the views and empty adapters; onStart wires listeners, registers for the
 * saved-address broadcast and loads the address book; onStop cancels requests and unregisters.
 * Search results arrive through onGooglePlaces and onFoursquare, which replace the adapters and
 * give them the saved list.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.book.AddressBookFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.book.adapter.AddressBookAdapter;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.AddressListAdapter;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.PlaceListAdapter;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.broadcast.AddressSearchingBroadcastReceiver;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.listener.OnAddressBookItemClickListener;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.listener.OnAddressItemClickListener;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.listener.OnPlaceItemClickListener;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.part.AddressBarSearching;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.FoursquareSuggestCompletion;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.Minivenue;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Place;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.view.ExpandableHeightListView;
import com.dramevia.android.activity.trip.passenger.address.listener.OnAddressSelectedListener;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.PrefAddress;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressSearchingFragment extends BaseFragment implements Response.Listener<List<PrefAddress>>,
        Response.ErrorListener, OnAddressSelectedListener {
    /**
     * Intent extra keys read in obtainUserLocationInformation.
     */
    public static final String CURRENT_ADDRESS = "current_address";
    public static final String CURRENT_LAT_LNG = "current_lat_lng";
    private ExpandableHeightListView placeList;
    private ExpandableHeightListView addressList;
    private PlaceListAdapter placeListAdapter;
    private AddressListAdapter addressListAdapter;
    /**
     * Kept in a field so onGooglePlaces can reattach it after showInitialAddressBook has swapped
     * in a different click listener.
     */
    private OnAddressItemClickListener onAddressItemClickListener;

    /**
     * Request codes: the destination code picks the layout that lists saved addresses first, and
     * the start code, also the default, fills the bar with the current address.
     */
    public static final int ADDRESS_REQUEST_FROM = 777;
    public static final int ADDRESS_REQUEST_TO = 888;

    /**
     * Saved addresses, set from the server response or to an empty list on error; null until one
     * of these arrives.
     */
    private List<PrefAddress> addressBook;
    private int addressSearchingType;
    private AddressSearchingBroadcastReceiver broadcastReceiver;

    private View poweredByGoogle;
    private View poweredByFoursquare;
    private String currentAddress;
    private LatLng currentLocation;
    private AddressBarSearching addressBar;

    private PrefAddress lastSelectedAddressItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_searching, container, false);
        // Extras must be read before initViews, because the address bar is built with
        // currentLocation and the title depends on the request code.
        obtainUserLocationInformation();
        initViews(view);
        initAdapters();
        setTitleToAddressBar();
        return view;
    }

    private void initAdapters() {
        // Empty adapters exist from the start so onAddressBookItemSaved can notify them even
        // before any search has returned.
        placeListAdapter = new PlaceListAdapter(this, Collections.emptyList());
        addressListAdapter = new AddressListAdapter(this, Collections.emptyList());
    }

    public void obtainUserLocationInformation() {
        Intent intent = getActivity().getIntent();
        currentLocation = intent.getParcelableExtra(AddressSearchingFragment.CURRENT_LAT_LNG);
        currentAddress = intent.getStringExtra(AddressSearchingFragment.CURRENT_ADDRESS);
        // A missing "requestCode" extra falls back to the start-address case.
        addressSearchingType = intent.getIntExtra("requestCode", AddressSearchingFragment.ADDRESS_REQUEST_FROM);
    }

    private void initViews(View view) {
        addressBar = new AddressBarSearching(this, currentLocation);
        addressBar.initViews(view);
        addressList = (ExpandableHeightListView) view.findViewById(R.id.addresses_list);
        addressList.setExpanded(true);
        placeList = (ExpandableHeightListView) view.findViewById(R.id.places_list);
        placeList.setExpanded(true);
        poweredByGoogle = view.findViewById(R.id.powered_by_google);
        poweredByFoursquare = view.findViewById(R.id.powered_by_foursquare);
    }

    private void setTitleToAddressBar() {
        if (addressSearchingType == ADDRESS_REQUEST_TO)
            addressBar.setAddressSearchingTitle(R.string.passenger_order_to_button_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        initListeners();
        registerBroadcast();
        loadAddressBook();
        setActionBarTitle(R.string.address_search);
    }

    private void initListeners() {
        addressBar.addTextWatchListeners();

        OnPlaceItemClickListener onPlaceItemClickListener = new OnPlaceItemClickListener(this);
        placeList.setOnItemClickListener(onPlaceItemClickListener);
        onAddressItemClickListener = new OnAddressItemClickListener(this);
        addressList.setOnItemClickListener(onAddressItemClickListener);
    }

    private void registerBroadcast() {
        broadcastReceiver = new AddressSearchingBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.dramevia.android.ADDRESS_BOOK_ITEM_SAVED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void loadAddressBook() {
        ProgressDialogActivity.startProgressDialog(getActivity());
        getRestHelper().getAllPrefAddress(TAG, this, this);
    }


    @Override
    public void onResponse(List<PrefAddress> response) {
        addressBook = response;
        // A destination search lists the saved addresses at once; a start search instead fills the
        // bar with the address that was passed in.
        if (addressSearchingType == ADDRESS_REQUEST_TO)
            showInitialAddressBook();
        else
            showResult();
        ProgressDialogActivity.removeProgressDialog(getActivity());
    }

    /**
     * In case of "Order to" button is invoked, show only address book.
     */
    private void showInitialAddressBook() {
        AddressBookAdapter addressBookAdapter = new AddressBookAdapter(this, addressBook);
        // The address list is reused here for saved addresses, and its click listener is changed
        // to one for address book rows.
        addressList.setAdapter(addressBookAdapter);
        OnAddressBookItemClickListener listener = new OnAddressBookItemClickListener(this);
        addressList.setOnItemClickListener(listener);
    }

    private void showResult() {
        // fill the address bar unless the passed address is the search placeholder
        if (!currentAddress.equals(getString(R.string.address_search)))
            initAddress();
        OnAddressItemClickListener onAddressItemClickListener = new OnAddressItemClickListener(this);
        addressList.setOnItemClickListener(onAddressItemClickListener);
    }

    private void initAddress() {
        // Watchers are detached around setText so the filled-in text is not handled like typing,
        // then reattached for the user's input.
        addressBar.removeTextWatchListeners();
        addressBar.setText(currentAddress);
        addressBar.setCursorToEnd();
        addressBar.addTextWatchListeners();
        addressBar.setClearButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An empty list instead of null lets later adapters and onAddressBookItemSaved work after
        // a failed load; the failure is reported to Flurry and Google Analytics.
        addressBook = new ArrayList<>();
        sendAnalytics();
        ProgressDialogActivity.removeProgressDialog(getActivity());
    }

    private void sendAnalytics() {
        sendFlurry();
        sendGoogle();
    }

    private void sendFlurry() {
        Map<String, String> params = new HashMap<>();
        // The same category and name are sent to both services; Flurry gets the name as a
        // parameter with the value "1".
        params.put("adress no found", String.valueOf(1));
        FlurryAgent.logEvent("passenger errors", params);
    }

    private void sendGoogle() {
        getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder().setCategory("passenger errors").setAction("adress no found").build());
    }

    /**
     * This method is invoked after Google Auto Complete call.
     *
     * @param predictions - array of predictions.
     */
    public void onGooglePlaces(ArrayList<Place> predictions) {
        // A new adapter for each result set replaces the old one and is given the saved list; the
        // address item listener is reattached because the destination layout may have set another.
        addressListAdapter = new AddressListAdapter(this, predictions);
        addressListAdapter.setAddressBook(addressBook);
        addressList.setAdapter(addressListAdapter);
        addressList.setOnItemClickListener(onAddressItemClickListener);
        // The section header and the Google attribution are shown only when there is at least one
        // prediction.
        if (predictions.size() > 0) {
            addressBar.addressSearchingListHeaderVisibility(View.VISIBLE);
            poweredByGoogle.setVisibility(View.VISIBLE);
        } else {
            addressBar.addressSearchingListHeaderVisibility(View.GONE);
            poweredByGoogle.setVisibility(View.GONE);
        }
    }

    /**
     * This method is invoked after Foursquare Auto Complete call.
     *
     * @param response - suggest completion with venues.
     */
    public void onFoursquare(FoursquareSuggestCompletion response) {
        // Mirrors onGooglePlaces for the place list, with the Foursquare attribution toggled by
        // the venue count.
        List<Minivenue> predictions = response.getMinivenues();
        placeListAdapter = new PlaceListAdapter(this, predictions);
        placeListAdapter.setAddressBook(addressBook);
        placeList.setAdapter(placeListAdapter);
        if (predictions.size() > 0) {
            addressBar.placeListHeaderVisibility(View.VISIBLE);
            poweredByFoursquare.setVisibility(View.VISIBLE);
        } else {
            addressBar.placeListHeaderVisibility(View.GONE);
            poweredByFoursquare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.address_book, menu);
        menu.findItem(R.id.show_address_book).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        // Stopping cancels the bar's pending search requests as well as this fragment's own
        // address book request, and unregisters the receiver from onStart so each start/stop cycle
        // holds one registration.
        addressBar.cancelRequest();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        cancelRequest();
        super.onStop();
    }

    /**
     * After address was saved to address book refresh lists.
     */
    public void onAddressBookItemSaved(PrefAddress addressBookItem) {
        // Needs addressBook to be set by a response or an error first; the new item is appended to
        // the list previously given to both adapters, and then both adapters are notified.
        addressBook.add(addressBookItem);
        // all addresses from address book are printed in layouts and we simple need refresh
        placeListAdapter.notifyDataSetChanged();
        addressListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressSelected(PrefAddress addressItem) {
        // Stored before finishing so onFinish can put it in the result under "selected_address"
        // with RESULT_OK.
        lastSelectedAddressItem = addressItem;
        onFinish();
    }

    private void onFinish() {
        Intent intent = new Intent();
        intent.putExtra("selected_address", lastSelectedAddressItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_address_book:
                // Opens the address book screen in the same host through the base class's start; a
                // row tapped there finishes the activity with its own result.
                AddressBookFragment addressBookFragment = new AddressBookFragment();
                start(addressBookFragment);
                break;
        }
        // Every item, handled or not, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }
}
