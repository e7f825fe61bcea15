package com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.listener;

import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.cache.OpenInformationScreenCache;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.taxionfly.android.R;

/**
 * The arrival swipe on the to-passenger slider. Page 0 tells the server the car has arrived (the
 * server sends CAR_ARRIVED to the passenger), records the drive-to-finish screen and moves the map
 * to the with-passenger stage. A failed request puts the slider back.
 */
public class OnStartTripWithPassengerListener extends ErrorListenerCF implements ViewPager.OnPageChangeListener, Response.Listener<Message> {

    private final DriverRootMap fragment;
    private final ViewPager tripSlider;

    public OnStartTripWithPassengerListener(DriverRootMap fragment, ViewPager tripSlider) {
        this.fragment = fragment;
        this.tripSlider = tripSlider;
    }

    @Override
    public void onPageSelected(int position) {
        // As on the trip sliders, an open information screen is closed first.
        if (OpenInformationScreenCache.getInstance(fragment.getActivity()).get()) {
            fragment.getActivity().onBackPressed();
        }
        if (position == 0) {
            sendCarArrived();
        }
    }

    private void sendCarArrived() {
        ProgressDialogActivity.startProgressDialog(fragment.getActivity(), getClass().getSimpleName());
        int orderId = fragment.getOrderContainer().getOrder().getId();
        fragment.getRestHelper().carArrived(fragment.TAG, this, this, orderId);
    }

    @Override
    public void onResponse(Message message) {
        ProgressDialogActivity.removeProgressDialog(fragment.getDrameViaApplication());
        OrderScreenCache.saveIntent(Screen.DRIVE_TO_FINISH_POINT, fragment.getDrameViaApplication());
        fragment.startWithPassenger();
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(fragment.getDrameViaApplication());
        Toast.makeText(fragment.getDrameViaApplication(), R.string.msg_request_error, Toast.LENGTH_LONG).show();
        tripSlider.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
