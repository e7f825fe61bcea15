/*
 * Shows a marker's title as an address in a custom map info window, reusing one inflated view for
 * every marker.
 */
package com.dramevia.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.taxionfly.android.R;

public class AddressInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private View mAddresInfoView;


    public AddressInfoWindowAdapter(Context context) {
        mAddresInfoView = LayoutInflater.from(context)
                .inflate(R.layout.address_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null here lets the map draw its default window contents.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A marker with an empty or null title gets null back, which makes the map fall back to
        // getInfoContents and its default window.
        View adressInfoView = null;
        if (!TextUtils.isEmpty(marker.getTitle())) {

            TextView address = ((TextView) mAddresInfoView.findViewById(R.id.address));
            address.setText(marker.getTitle());
            adressInfoView = mAddresInfoView;
        }

        return adressInfoView;
    }
}
