package com.dramevia.android.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner adapter whose last item is a hint: it shows while selected but is not offered in the
 * drop-down list.
 */
public class SpinnerHintAdapter extends ArrayAdapter<String> {

	public SpinnerHintAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		return count > 0 ? count - 1 : count;
	}
}
