/*
 * Supplies two tabs to a pager: payment history at position 0 and order history at any other
 * position.
 */
package com.dramevia.android.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dramevia.android.activity.history.fragment.OrderHistoryFragment;
import com.dramevia.android.fragment.PaymentHistoryFragment;

public class BalanceTabsAdapter extends FragmentPagerAdapter{

	public static final String POS = "pos";
	public static final int PAGE_COUNT = 2;
	
	public BalanceTabsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fr;
		// Only 0 is tested, so with PAGE_COUNT of 2, position 1 gets the order history fragment.
		if(pos == 0){
			fr = new PaymentHistoryFragment();
		} else {
			fr = new OrderHistoryFragment();
		}
		
		return fr;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
