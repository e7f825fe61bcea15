/*
 * Handles a tap on a place suggestion by showing a progress dialog, remembering the tapped Place
 * and asking RestHelper for that place's coordinates by its reference. The listener registers
 * itself as both the success and the error callback. On success it joins the reply with the
 * remembered Place into a PrefAddress and hands it to the fragment. On error it only removes the
 * dialog, so the fragment is not told.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.listener;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Place;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.PlacesResponse;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.utils.LocationUtils;

public class OnAddressItemClickListener implements AdapterView.OnItemClickListener, Response.ErrorListener,
        Response.Listener<PlacesResponse> {

    private AddressSearchingFragment fragment;
    private RestHelper restHelper;
    /**
     * Holds the last tapped suggestion from the click until the coordinates reply comes back.
     */
    private Place item;

    public OnAddressItemClickListener(AddressSearchingFragment fragment) {
        this.fragment = fragment;
        restHelper = fragment.getRestHelper();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProgressDialogActivity.startProgressDialog(fragment.getActivity());
        item = (Place) parent.getItemAtPosition(position);
        // The request is tagged with the fragment's TAG.
        restHelper.geoPlaceCoordinates(fragment.TAG, this, this, item.getReference());
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
    }

    @Override
    public void onResponse(PlacesResponse placesResponse) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
        PrefAddress addressItem= LocationUtils.createAddressItem(placesResponse, item);
        fragment.onAddressSelected(addressItem);
    }

}
