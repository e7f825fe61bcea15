/*
 * A ListView adapter that shows each item of the given list as a single TextView row. Subclasses
 * choose the text through getLine. Rows are recycled through convertView.
 */
package com.dramevia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taxionfly.android.R;

import java.util.ArrayList;

/**
 * Rows of one line of text each, the line taken from the row's item.
 */
public abstract class OneLineListAdapter<T> extends BaseAdapter {

	/**
	 * This is the caller's list as passed in. Changes to it show only after notifyDataSetChanged.
	 */
	private ArrayList<T> items;

	public OneLineListAdapter(ArrayList<T> items) {
		this.items = items;
	}

	protected abstract String getLine(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so it is not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise only its text is
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_info, parent, false);
		}
		((TextView) convertView.findViewById(R.id.info_title)).setText(getLine(items.get(position)));
		return convertView;
	}
}
