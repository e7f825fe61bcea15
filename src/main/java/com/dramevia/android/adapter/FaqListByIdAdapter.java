package com.dramevia.android.adapter;

import com.dramevia.android.rest.entity.FaqGroupById;

import java.util.ArrayList;

/**
 * Rows of the questions of one FAQ group, one line of text each.
 */
public class FaqListByIdAdapter extends OneLineListAdapter<FaqGroupById> {

	public FaqListByIdAdapter(ArrayList<FaqGroupById> items) {
		super(items);
	}

	@Override
	protected String getLine(FaqGroupById item) {
		return item.getQuestion();
	}
}
