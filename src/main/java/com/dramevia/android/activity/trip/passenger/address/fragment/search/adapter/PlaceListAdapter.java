/*
 * Shows Minivenue search results, taking the name from the venue and the address from its
 * location, with a save button per row bound to that venue. Rows are filled first, then marked
 * against the address book, then have their divider set.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.AddressSearchingFragment;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener.SavePlaceToAddressBookListener;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.Minivenue;

import java.util.List;

/**
 * Adapter for displaying minivenue list
 */
public class PlaceListAdapter extends AddressSearchingAdapter<Minivenue> {

    public PlaceListAdapter(AddressSearchingFragment fragment,
                            List<Minivenue> minivenues) {
        super(fragment,
                minivenues);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getConvertedView(convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Minivenue item = getItem(position);

        // Rebound on each call because a recycled row must save the venue at this position, not
        // the one it showed before.
        initOnSaveAddressBookItemListener(holder, item);
        showName(item, holder);
        showAddress(item, holder);
        // Needs the name and address text set above, as the saved check compares against what the
        // views show.
        markSavedAddressBookItem(holder);
        removeLastDivider(holder, position);

        return convertView;
    }

    private void initOnSaveAddressBookItemListener(ViewHolder holder, Minivenue item) {
        SavePlaceToAddressBookListener clickListener = new SavePlaceToAddressBookListener(
                getFragment(), item);

        holder.save.setOnClickListener(clickListener);
    }

    @Override
    protected String getName(Minivenue minivenue) {
        return minivenue.getName();
    }

    @Override
    protected String getAddress(Minivenue minivenue) {
        return minivenue.getLocation().getAddress();
    }

}
