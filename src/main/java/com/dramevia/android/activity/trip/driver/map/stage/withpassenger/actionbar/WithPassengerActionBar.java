/*
 * Drives the driver's action bar during the with-passenger stage. It uses its own layout and keeps
 * an outside-mode toggle in step with a local cache and the passenger. When the detail is started,
 * it opens a trip information fragment in the map container. init() must run before startDetail()
 * or onPriceChanged(), because it creates the fragment and looks up the two warning backgrounds.
 * An end point can be set at any time: it is stored, and it reaches the fragment either at once
 * after init or when the detail is started.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.actionbar;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.actiobar.BaseTripActionBar;
import com.dramevia.android.activity.trip.actiobar.DriverTripInformationFragment;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.cache.text.outside.DriverOutsideCache;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.xmpp.message.OutsideModeMessage;
import com.google.gson.Gson;
import com.taxionfly.android.R;

public class WithPassengerActionBar extends BaseTripActionBar implements CompoundButton.OnCheckedChangeListener {

    private DriverTripInformationFragment fragment;
    private PrefAddress address;
    private LinearLayout unstableGpsBackground;
    private LinearLayout unstableInternetBackground;

    public WithPassengerActionBar(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int onCustomActionBar() {
        return R.layout.action_bar_with_passenger_driver_trip;
    }

    @Override
    public void init() {
        super.init();

        fragment = new DriverTripInformationFragment();

        ToggleButton toggleButton = (ToggleButton) getActionBar().getCustomView().findViewById(R.id.outside);
        // The stored state is applied before the listener is attached, so restoring it does not
        // send a message to the passenger.
        toggleButton.setChecked(DriverOutsideCache.getInstance(getActivity()).get());
        toggleButton.setOnCheckedChangeListener(this);

        unstableGpsBackground = (LinearLayout) getActivity().findViewById(R.id.unstable_gps_background);
        unstableInternetBackground = (LinearLayout) getActivity().findViewById(R.id.unstable_internet_background);
    }

    @Override
    protected void startDetail() {
        super.startDetail();

        Bundle args = new Bundle();
        args.putParcelable(OrderContainer.class.getSimpleName(), getOrderContainer());
        fragment.setArguments(args);
        fragment.setEndPoint(address);
        // The fragment gets the order and the last stored end point, which is still null if
        // setEndPoint was never called.
        getActivity().start(fragment, R.id.map_container);

        unstableGpsBackground.setVisibility(View.GONE);
        unstableInternetBackground.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is cached first, then sent to the order's user as a JSON outside-mode
        // message through the XMPP manager.
        DriverOutsideCache.getInstance(getActivity()).save(isChecked);

        String jid = getOrderContainer().getUser().getJid();
        String message = createOutsideModeMessage(isChecked);
        getActivity().getDrameViaApplication().getXmppManager().publish(jid, message);
    }

    /**
     * Builds the message from a fresh uid, the current order id and the toggle state, then
     * serializes it with Gson.
     */
    private String createOutsideModeMessage(boolean isChecked) {
        OutsideModeMessage outsideModeMessage = new OutsideModeMessage();
        outsideModeMessage.setUid();
        int orderId = getOrderContainer().getOrder().getId();
        outsideModeMessage.setOrderId(orderId);
        outsideModeMessage.setOutsideMode(isChecked);
        return new Gson().toJson(outsideModeMessage);
    }

    public void onPriceChanged(Counter counter) {
        if (fragment != null) {
            fragment.onPriceChanged(counter);
        }
    }

    public void setEndPoint(PrefAddress prefAddress) {
        this.address = prefAddress;
        // A null address is stored but not forwarded; before init it is only stored, and
        // startDetail passes it on later.
        if(this.address != null && fragment != null && isInit()){
            fragment.setEndPoint(prefAddress);
        }
    }

}
