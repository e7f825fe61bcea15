/*
 * Extends the shared trip action bar with a cancel button and a trip-details screen. init must run
 * first, since it creates the detail fragment and wires the cancel button; clicks on any other
 * view fall through to the base class. startDetail hands the order container and the latest end
 * point to the fragment, shows it in the map container and hides the unstable GPS and internet
 * banners. onPriceChanged and setEndPoint forward updates to the fragment once it exists.
 */
package com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.actiobar.BaseTripActionBar;
import com.dramevia.android.activity.trip.actiobar.DriverTripInformationFragment;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.ToPassengerStage;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.cancel.CancelOrderReasonActivity;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.PrefAddress;
import com.taxionfly.android.R;

/**
 * Action bar while the driver goes to the passenger and waits for them: call, trip information and
 * cancelling the order with a reason. The reason comes back to ToPassengerStage under
 * ORDER_CANCEL_CALLBACK.
 */
public class ToPassengerActionBar extends BaseTripActionBar {

    /**
     * Created once in init and reused for each detail screen; null before init.
     */
    private DriverTripInformationFragment fragment;
    /**
     * Last end point given to setEndPoint, possibly null; startDetail passes it to the fragment.
     */
    private PrefAddress address;

    public ToPassengerActionBar(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int onCustomActionBar() {
        return R.layout.action_bar_to_passenger_driver_trip;
    }

    @Override
    public void init() {
        super.init();
        fragment = new DriverTripInformationFragment();
        // Without this listener the cancel button would never reach onClick below.
        getActionBar().getCustomView().findViewById(R.id.cancel_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_order) {
            Intent intent = new Intent(getActivity(), CancelOrderReasonActivity.class);
            // The result is delivered to the host activity's onActivityResult, not to this class,
            // so the request code is what lets the stage recognise it.
            getActivity().startActivityForResult(intent, ToPassengerStage.ORDER_CANCEL_CALLBACK);
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void startDetail() {
        super.startDetail();

        Bundle args = new Bundle();
        args.putParcelable(OrderContainer.class.getSimpleName(), getOrderContainer());
        fragment.setArguments(args);
        // Passed again here because setEndPoint forwards to the fragment only for a non-null
        // address once the bar is initialised.
        fragment.setEndPoint(address);
        getActivity().start(fragment, R.id.map_container);

        // The banners belong to the activity's layout and are hidden while the detail screen
        // covers the map.
        getActivity().findViewById(R.id.unstable_gps_background).setVisibility(View.GONE);
        getActivity().findViewById(R.id.unstable_internet_background).setVisibility(View.GONE);
    }

    /**
     * Price updates that arrive before init are dropped, as the fragment does not exist yet.
     */
    public void onPriceChanged(Counter counter) {
        if (fragment != null) {
            fragment.onPriceChanged(counter);
        }
    }

    /**
     * Kept for the next detail screen, and handed to an open one.
     */
    public void setEndPoint(PrefAddress prefAddress) {
        this.address = prefAddress;
        // A null address is still stored but not forwarded; before init it waits for the next
        // startDetail.
        if (this.address != null && fragment != null && isInit()) {
            fragment.setEndPoint(prefAddress);
        }
    }
}
