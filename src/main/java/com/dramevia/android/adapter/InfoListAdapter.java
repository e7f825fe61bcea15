package com.dramevia.android.adapter;

import com.dramevia.android.rest.entity.Info;

import java.util.ArrayList;

/**
 * Rows of general information entries, one line of text each.
 */
public class InfoListAdapter extends OneLineListAdapter<Info> {

	public InfoListAdapter(ArrayList<Info> items) {
		super(items);
	}

	@Override
	protected String getLine(Info item) {
		return item.getTitle();
	}
}
