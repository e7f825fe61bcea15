package com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taxionfly.android.R;

/**
 * The slider's see-through page. Swiping it into view is the driver's confirmation.
 */
public class EmptyPartOfSlider extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slider_empty_part, container, false);
    }
}
