package com.dramevia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramevia.android.rest.entity.FaqGroup;
import com.taxionfly.android.R;

import java.util.ArrayList;

/**
 * Rows of FAQ groups, one line of text each.
 */
public class FaqListAdapter extends BaseAdapter {

	private ArrayList<FaqGroup> items;

	public FaqListAdapter(ArrayList<FaqGroup> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FaqGroup getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_info, parent, false);
		}
		((TextView) convertView.findViewById(R.id.info_title)).setText(items.get(position).getTitle());
		return convertView;
	}
}
