package com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.cache.text.driver.DriverInActionCache;
import com.taxionfly.android.R;

/**
 * The slider's handle page. Its label tells what the swipe does at the current step: arrived at
 * the passenger, start the trip or end it.
 */
public class PartWithSlider extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_part, container, false);
        TextView label = (TextView) view.findViewById(R.id.slider_label);
        label.setText(getLabel());
        return view;
    }

    private int getLabel() {
        if (OrderScreenCache.getIntent(getActivity()) == Screen.DRIVE_TO_PASSENGER) {
            return R.string.slider_arrived;
        }
        return DriverInActionCache.get(getActivity()) ? R.string.slider_end_trip : R.string.slider_start_trip;
    }
}
