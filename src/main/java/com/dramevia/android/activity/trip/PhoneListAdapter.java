/*
 * ArrayAdapter that renders {name, number} string pairs into rows of a given layout. It keeps a
 * ViewHolder in each row's tag, so a recycled row skips the findViewById lookups and only new rows
 * are inflated and searched.
 */
package com.dramevia.android.activity.trip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taxionfly.android.R;

import java.util.List;

public class PhoneListAdapter extends ArrayAdapter<String[]> {

    /**
     * The layout resource from the constructor is inflated for each new row and must contain
     * phone_name and phone_number views.
     */
    private int viewItemId;

    public PhoneListAdapter(Context context, int resource, List<String[]> objects) {
        super(context, resource, objects);
        this.viewItemId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        if(convertView == null) {
            // Inflating with a null parent means the layout root's layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(viewItemId, null, false);
            holder = new ViewHolder();
            holder.number = (TextView) convertView.findViewById(R.id.phone_number);
            holder.name = (TextView) convertView.findViewById(R.id.phone_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String[] phone = getItem(position);
        // Index 0 is the name and index 1 the number; an array shorter than two throws.
        holder.name.setText(phone[0]);
        holder.number.setText(phone[1]);
        return convertView;
    }

    static final class ViewHolder {
        TextView name;
        TextView number;
    }
}
