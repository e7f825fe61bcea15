/*
 * Feeds a pager a fixed three pages, each a new AppTourFragment whose arguments hold its index
 * under the "pos" key.
 */
package com.dramevia.android.adapter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dramevia.android.fragment.AppTourFragment;

public class AppTourFragmentAdapter extends FragmentPagerAdapter{

	public final static String POS = "pos";
	public final static int PAGE_COUNT = 3;
	/**
	 * Index from the latest getItem call; the pager calls getItem only when it builds a page,
	 * including neighbours it preloads, so this is the last page built rather than the one shown.
	 */
	private int currentPosition;
	
	public AppTourFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		currentPosition = pos;
		Fragment fr = new AppTourFragment();
		
		Bundle args = new Bundle();
		 args.putInt(POS, pos);
		fr.setArguments(args);	
		return fr;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	public int getCurrentPosition(){
		return currentPosition;
	}
}
