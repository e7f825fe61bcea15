/*
 * Screen for the order history: after the base section setup it passes an OrderHistoryFragment to
 * start, and the fragment does the loading.
 */
package com.dramevia.android.activity.history;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.history.fragment.OrderHistoryFragment;

public class OrderHistoryActivity extends BaseSection {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		start(new OrderHistoryFragment());
	}

}
