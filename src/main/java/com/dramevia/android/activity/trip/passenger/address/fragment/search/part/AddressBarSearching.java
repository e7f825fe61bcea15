/*
 * Extends the address bar so that typing starts a place search near the user. Each text change
 * first runs the parent's clear-button toggle and cancels any pending request. For non-empty text
 * it then sends the text, together with the location given at construction, through an
 * AddressSearchingRequest. The class also owns the headers and dividers of two result lists and
 * the screen title. The request object is built in the constructor, so cancelRequest works before
 * initViews, but the header and title methods need initViews first.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.part;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.AddressSearchingRequest;
import com.dramevia.android.utils.LocationUtils;
import com.google.android.gms.maps.model.LatLng;
import com.taxionfly.android.R;

public class AddressBarSearching extends AddressBar {

	private TextView addressSearchingTitle;

	private TextView placesListTitle;
	private View placesListDivider;

	private TextView addressSearchingListTitle;
	private View addressSearchingListDivider;

	private AddressSearchingFragment fragment;
	private AddressSearchingRequest addressSearchingRequest;
	private LatLng currentLocation;

	public AddressBarSearching(AddressSearchingFragment addressSearchingFragment, LatLng currentLocation) {
		fragment = addressSearchingFragment;
		this.currentLocation = currentLocation;
		initRequests();
	}

	private void initRequests() {
		addressSearchingRequest = new AddressSearchingRequest(fragment);
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		String place = s.toString();
		// Under three characters the places header is hidden, because the request only queries
		// places for longer text. For example "ab" hides it, while "abc" leaves it as it was.
		if (place.length() < 3)
			placeListHeaderVisibility(View.GONE);
		// Cancelling happens on every change, including when the text becomes empty and no new
		// request is sent.
		cancelRequest();
		if (!TextUtils.isEmpty(place)) {
			sendRequest(place);
		}
	}

	public void placeListHeaderVisibility(int visibility) {
		placesListTitle.setVisibility(visibility);
		placesListDivider.setVisibility(visibility);
	}

	public void addressSearchingListHeaderVisibility(int visibility) {
		addressSearchingListTitle.setVisibility(visibility);
		addressSearchingListDivider.setVisibility(visibility);
	}

	private void sendRequest(String place) {
		addressSearchingRequest.setPlaceName(place);
		String location = LocationUtils.latLngToString(currentLocation);
		addressSearchingRequest.setLocation(location);
		addressSearchingRequest.execute();
	}

	public void cancelRequest() {
		addressSearchingRequest.cancelRequest();
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		addressSearchingTitle = (TextView) view.findViewById(R.id.address_searching_title);
		placesListTitle = (TextView) view.findViewById(R.id.places_list_title);
		placesListDivider = view.findViewById(R.id.places_list_divider);
		addressSearchingListTitle = (TextView) view.findViewById(R.id.address_searching_list_title);
		addressSearchingListDivider = view.findViewById(R.id.address_searching_list_divider);
	}

	public void setAddressSearchingTitle(int resId) {
		addressSearchingTitle.setText(resId);
	}

}
