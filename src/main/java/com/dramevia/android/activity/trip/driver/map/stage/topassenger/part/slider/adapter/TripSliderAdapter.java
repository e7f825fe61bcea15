package com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the trip slider, one fragment class a page. Pages are built anew each time the adapter
 * is set on the pager.
 */
public class TripSliderAdapter extends FragmentStatePagerAdapter {

    private Class<?>[] fragments = new Class<?>[0];

    public TripSliderAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFragments(Class<?>[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            return (Fragment) fragments[position].newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Slider page " + fragments[position].getName() + " cannot be created", e);
        }
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
