/*
 * Base adapter for search result rows of any item type. It inflates and caches row views, fills
 * name and address text from the subclass's getName and getAddress, and hides the last row's
 * divider. It also switches between the save button and the saved icon by comparing the shown text
 * with the current address book. Subclasses call getConvertedView first, read the ViewHolder from
 * the view tag, then use the show and mark helpers.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.PrefAddress;
import com.taxionfly.android.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for places or address searching results
 */
public abstract class AddressSearchingAdapter<T> extends ArrayAdapter<T> {

    /**
     * Caches a row's child views so each bind skips findViewById; one instance lives in each row
     * view's tag.
     */
    public static final class ViewHolder {

        public TextView name;
        public TextView address;
        public Button save;
        public ImageView saved;
        public View divider;
    }

    private BaseFragment fragment;

    private List<PrefAddress> addressBook;


    public AddressSearchingAdapter(BaseFragment fragment,
                                   List<T> addresses) {
        super(fragment.getActivity(),
                R.layout.list_item_address_searching,
                addresses
        );

        this.fragment = fragment;
        // Starts empty rather than null so rows can be marked before any address book is set.
        addressBook = Collections.emptyList();
    }

    /**
     * Inflates and builds the holder only for a new row; a recycled view already carries its
     * holder in the tag, which getView implementations cast back.
     */
    protected View getConvertedView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing false lets the list attach the row itself.
            convertView = inflater.inflate(R.layout.list_item_address_searching, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name =
                    (TextView) convertView.findViewById(R.id.name);
            viewHolder.address =
                    (TextView) convertView.findViewById(R.id.address);
            viewHolder.save =
                    (Button) convertView.findViewById(R.id.save);
            viewHolder.saved =
                    (ImageView) convertView.findViewById(R.id.saved);
            viewHolder.divider =
                    convertView.findViewById(R.id.divider);

            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    public List<PrefAddress> getAddressBook() {
        return addressBook;
    }

    /**
     * Stores the given list reference, which is read at each later bind.
     */
    public void setAddressBook(List<PrefAddress> addressBook) {
        this.addressBook = addressBook;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * A row counts as saved when a book entry's name equals the row name and its address equals
     * "name, address line". For example, "Central Station" with "Main St 1" matches the address
     * "Central Station, Main St 1". With an empty book, save is shown and the saved icon is
     * hidden.
     */
    protected void markSavedAddressBookItem(ViewHolder holder) {
        // The loop below does nothing on an empty book, so this reset keeps a recycled row from
        // showing the saved icon of an earlier item.
        if (getAddressBook().size() == 0) {
            holder.saved.setVisibility(View.GONE);
            holder.save.setVisibility(View.VISIBLE);
        }

        // Each non-matching entry resets the row to unsaved and the first match breaks out, so the
        // final state is saved exactly when some entry matches.
        for (PrefAddress addressFromBook : getAddressBook()) {
            String name = addressFromBook.getName();
            String address = addressFromBook.getAddress();

            String autoCompleteName = holder.name.getText().toString();
            String autoCompleteAddress =
                    autoCompleteName + ", " + holder.address.getText().toString();

            if (name.equals(autoCompleteName) && address.equals(autoCompleteAddress)) {
                holder.saved.setVisibility(View.VISIBLE);
                holder.save.setVisibility(View.GONE);
                break;
            } else {
                holder.saved.setVisibility(View.GONE);
                holder.save.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void removeLastDivider(ViewHolder holder, int position) {
        // Last row check: with three rows, position 2 gives 3 == getCount() and hides the divider.
        if (position + 1 == getCount()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            // recycled views may have had their divider hidden
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    protected void showName(T item, ViewHolder holder) {
        String name = getName(item);
        holder.name.setText(name);
    }

    protected void showAddress(T item, ViewHolder holder) {
        String address = getAddress(item);

        // When the address is empty the name is shown on both lines, so for a name of Cafe the
        // book address must be "Cafe, Cafe" for the row to count as saved.
        if (TextUtils.isEmpty(address)) {
            address = getName(item);
        }

        holder.address.setText(address);
    }


    protected abstract String getName(T place);

    protected abstract String getAddress(T place);
}
