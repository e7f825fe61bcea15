package com.dramevia.android.adapter;

import com.dramevia.android.rest.entity.FaqGroup;

import java.util.ArrayList;

/**
 * Rows of FAQ groups, one line of text each.
 */
public class FaqListAdapter extends OneLineListAdapter<FaqGroup> {

	public FaqListAdapter(ArrayList<FaqGroup> items) {
		super(items);
	}

	@Override
	protected String getLine(FaqGroup item) {
		return item.getTitle();
	}
}
