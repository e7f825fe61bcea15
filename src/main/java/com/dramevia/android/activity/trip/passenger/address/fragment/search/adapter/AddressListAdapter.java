/*
 * Shows Place search results as rows, taking each row's name and address from the place's term
 * list through AddressBookFormatter. For every row it binds a save button listener for that place
 * and fills the text when the place has terms. It then sets the divider and marks the row as saved
 * when it matches an address book entry.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener.SaveAddressToAddressBookListener;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Place;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Term;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.utils.AddressBookFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying place list
 */
public class AddressListAdapter extends AddressSearchingAdapter<Place> {

    public AddressListAdapter(BaseFragment fragment,
                              List<Place> addresses) {
        super(fragment,
                addresses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getConvertedView(convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Place item = getItem(position);

        // The listener is replaced on every bind because a recycled row view would otherwise save
        // the place it showed before.
        initOnSaveAddressBookItemListener(holder, item);

        // With an empty term list no text is set here, so the name and address views keep whatever
        // text they already had.
        if (hasAddress(item)) {
            showName(item, holder);
        }
        if (hasAddress(item)) {
            showAddress(item, holder);
        }

        removeLastDivider(holder, position);
        // Must run after the text is set, since the saved check compares against what the name and
        // address views show.
        markSavedAddressBookItem(holder);

        return convertView;
    }

    private void initOnSaveAddressBookItemListener(ViewHolder holder, Place item) {
        SaveAddressToAddressBookListener clickListener = new SaveAddressToAddressBookListener(
                getFragment(), item);

        holder.save.setOnClickListener(clickListener);
    }

    private boolean hasAddress(Place item) {
        return item.getTerms().size() > 0;
    }

    @Override
    protected String getName(Place address) {
        ArrayList<Term> terms = address.getTerms();
        return AddressBookFormatter.getName(terms);
    }

    @Override
    protected String getAddress(Place item) {
        ArrayList<Term> terms = item
                .getTerms();
        return AddressBookFormatter.getAddress(terms);
    }
}
