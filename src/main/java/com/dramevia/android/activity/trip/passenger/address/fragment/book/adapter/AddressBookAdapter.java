package com.dramevia.android.activity.trip.passenger.address.fragment.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dramevia.android.activity.trip.passenger.address.fragment.book.adapter.listener.RemoveAddressBookListener;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.PrefAddress;
import com.taxionfly.android.R;

import java.util.List;

/**
 * Row adapter for saved addresses. Each row shows a name and an address, has a remove button, and
 * hides its divider when it is the last row.
 */
public class AddressBookAdapter extends ArrayAdapter<PrefAddress> {
    private BaseFragment fragment;

    public AddressBookAdapter(BaseFragment fragment, List<PrefAddress> objects) {
        super(fragment.getActivity(), R.layout.list_item_address_book, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertedView = getConvertedView(convertView, parent);
        ViewHolder holder = (ViewHolder) convertedView.getTag();
        PrefAddress item = getItem(position);
        // Rows are recycled, so the listener and the divider state are set on every bind rather
        // than once at inflation. A reused row would otherwise keep the previous item's listener
        // or hidden divider.
        initOnRemoveAddressBookItemListener(holder, item);
        showName(item, holder);
        showAddress(item, holder);
        removeLastDivider(holder, position);
        return convertedView;
    }

    /**
     * Initialize the remove listener for the item.
     *
     * @param holder - item has its views
     * @param item   - item has unformatted strings
     */
    private void initOnRemoveAddressBookItemListener(ViewHolder holder, PrefAddress item) {
        // A fresh listener per bind ties the button to the item the recycled row currently shows.
        RemoveAddressBookListener listener = new RemoveAddressBookListener(fragment, item);
        holder.remove.setOnClickListener(listener);
    }

    /**
     * Show name.
     *
     * @param item   - item has unformatted string
     * @param holder - item has its views
     */
    private void showName(PrefAddress item, ViewHolder holder) {
        holder.name.setText(item.getName());
    }

    /**
     * Show address,
     *
     * @param item   - item has unformatted string
     * @param holder - item has its views
     */
    private void showAddress(PrefAddress item, ViewHolder holder) {
        String address = item.getAddress();
        holder.address.setText(address);
    }

    /**
     * Get view to convert.
     *
     * @param convertView - view to convert
     * @param parent      - parent view
     * @return view to convert
     */
    protected View getConvertedView(View convertView, ViewGroup parent) {
        // Child views are looked up and cached in the tag only for a newly inflated row; recycled
        // rows reuse that tag.
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_address_book, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.remove = (Button) convertView.findViewById(R.id.remove);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * Hide the divider of the item if that item is last.
     *
     * @param holder   - item has its views
     * @param position - position of item in list
     */
    protected void removeLastDivider(ViewHolder holder, int position) {
        // getCount is read at bind time, so with 3 items only position 2 hides its divider. The
        // else branch restores the divider on a row recycled from a former last position.
        if (position + 1 == getCount())
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
    }

    public static final class ViewHolder {
        public TextView name;
        public TextView address;
        public Button remove;
        public View divider;
    }
}
