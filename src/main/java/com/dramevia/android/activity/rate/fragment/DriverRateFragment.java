/*
 * Shows and edits the driver's rate for the city stored in the user's profile. Creating the view
 * requests the restriction for that city and takes the driver rates from it. If there are none, it
 * builds one default entry per car rate, valued at that car rate's minimum. The in-use entry
 * selects the car rate, the median rate and four coefficients, which fill the unit labels, the
 * average figures and a seek bar from the minimum to the maximum rate in tenths. Moving the bar
 * recomputes the shown rates, and saving sends the bar's value, updates the profile's city and may
 * go back.
 */
package com.dramevia.android.activity.rate.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.RateInfoActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.rate.cache.DriverRateIndicatorClickedCache;
import com.dramevia.android.dao.DriverRate;
import com.dramevia.android.dao.MedianDriverRate;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.CarRates;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.entity.Restriction;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.dramevia.android.xmpp.dao.RateDetails;
import com.taxionfly.android.R;

import java.util.ArrayList;

/**
 * The page under the rate of driver
 *
 */
public class DriverRateFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = DriverRateFragment.class.getSimpleName();
    private TextView mMaxPrice;
    private TextView mMinPrice;
    private SeekBar mSeekBar;
    private TextView averageDistanceRate;
    private TextView averageTimeRate;
    private TextView averageBoardingRate;
    private TextView averageDistanceRateUnit;
    private TextView averageTimeRateUnit;
    private TextView averageBoardingRateUnit;
    private TextView boardingRate;
    private TextView distanceRate;
    private TextView distanceRateUnit;
    private TextView boardingRateUnit;
    private TextView timeRate;
    private TextView timeRateUnit;
    private TextView rateType;

    /**
     * City id taken from the profile as a string; it is sent with the restriction request and
     * written back to the profile after a save.
     */
    private String mCityId;
    private Restriction mRestriction;
    /**
     * getRateParameters sets mCarRate, mDriverRate, medianRate and mRateDetails together for the
     * in-use index, and the display methods read them.
     */
    private CarRates mCarRate;
    private MedianDriverRate mDriverRate;
    private ArrayList<MedianDriverRate> mDriverRates;
    private Profile mProfile;

    private MedianDriverRate medianRate;

    private RateDetails mRateDetails;

    /**
     * The display derives its figures from these: boarding = boardingConst + boardingCoeff *
     * value, time = timeCoeff * value and distance = distanceCoeff * value.
     */
    private double boardingConst;
    private double boardingCoeff;
    private double timeCoeff;
    private double distanceCoeff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rate_);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Both branches attach a save layout as the action view and route its tap to
            // setRestriction. A custom action view takes the tap itself, which is why the listener
            // is set.
            getActivity().getMenuInflater().inflate(R.menu.save_change, menu);
            MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(true);

            menuItem.setActionView(R.layout.layout_save_menu_item);

            LinearLayout logout = (LinearLayout) menuItem.getActionView();
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRestriction();
                }
            });
        } else {
            //compatibility mode for ActionBar
            getActivity().getMenuInflater().inflate(R.menu.save_change2, menu);
            MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(true);

            MenuItemCompat.setActionView(menuItem, R.layout.layout_save_menu_item);
            LinearLayout logout = (LinearLayout) MenuItemCompat.getActionView(menuItem);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRestriction();
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_save: {
                setRestriction();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The listener is attached only in createSeekBar, after mCarRate is set. It turns
            // progress back into a rate, for example progress 15 with minimum 2.0 gives 3.5.
            updateValue(getDoubleValue(progress, mCarRate.getMinRate()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driver_rate, container, false);
        TextView city = (TextView)v.findViewById(R.id.city);
        distanceRate = (TextView)v.findViewById(R.id.distance_rate);
        distanceRateUnit = (TextView)v.findViewById(R.id.distance_rate_unit);
        timeRate = (TextView)v.findViewById(R.id.time_rate);
        timeRateUnit = (TextView)v.findViewById(R.id.time_rate_unit);
        boardingRate = (TextView)v.findViewById(R.id.boarding_rate);
        boardingRateUnit = (TextView)v.findViewById(R.id.boarding_rate_unit);
        averageDistanceRate = (TextView)v.findViewById(R.id.average_distance_rate);
        averageDistanceRateUnit = (TextView)v.findViewById(R.id.average_distance_rate_unit);
        averageTimeRate = (TextView)v.findViewById(R.id.average_time_rate);
        averageTimeRateUnit = (TextView)v.findViewById(R.id.average_time_rate_unit);
        averageBoardingRate = (TextView)v.findViewById(R.id.average_boarding_rate);
        averageBoardingRateUnit = (TextView)v.findViewById(R.id.average_boarding_rate_unit);
        mMaxPrice = (TextView) v.findViewById(R.id.price_max);
        mMinPrice = (TextView) v.findViewById(R.id.price_min);
        mSeekBar = (SeekBar) v.findViewById(R.id.seekBar);
        rateType = (TextView)v.findViewById(R.id.type_rate);

        // The profile is read before mCityId is derived from it, and getRestriction needs that
        // city id.
        mProfile = getDBHelper().getProfile(getCurrentUserId());

        Button mMore = (Button) v.findViewById(R.id.button_more);
        mMore.setOnClickListener(this);
        mCityId = String.valueOf(mProfile.getCityId());
        // The request is asynchronous, so everything that depends on the rates is filled in later
        // from its callback.
        getRestriction();

        city.setText(PrefUtils.loadCity(getActivity()));
        // The type label always shows the first entry of the type_rates array, whatever rate type
        // is loaded.
        rateType.setText(getResources().getStringArray(R.array.type_rates)[0]);

        return v;
    }

    private void getRestriction() {
        // The dialog is removed in both the success callback and the error callback.
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        getRestHelper().getRestriction(TAG, new Response.Listener<Restriction>() {
            @Override
            public void onResponse(Restriction response) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
                mRestriction = response;
                mDriverRates = mRestriction.getDriverRate();
                // Rates sent by the server are used as they are. Otherwise one default entry is
                // built per car rate. If both lists are absent, nothing on screen is filled.
                if (mDriverRates != null) {
                    setRestrictionOnUi();
                } else if (mRestriction.getCarRates() != null){
                    // The list must exist before the loop, because getMedianDriverRate reads its
                    // size.
                    mDriverRates = new ArrayList<>();
                    for (int i = 0; i < mRestriction.getCarRates().size(); i++){
                        mDriverRates.add(getMedianDriverRate(i));
                    }
                    setRestrictionOnUi();
                }
            }
        }, new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, mCityId);
    }

    /**
     * Builds a default entry for one car rate, copying its id, currency and rate type and taking
     * its minimum rate as the value. Only position 0 is marked in use.
     */
    private MedianDriverRate getMedianDriverRate (int position) {
        MedianDriverRate rate = new MedianDriverRate();
        rate.setId(mRestriction.getCarRates().get(position).getId());
        if (position < mDriverRates.size()) {
            rate.setModifiedAt(mDriverRates.get(position).getModifiedAt());
            rate.setCreatedAt(mDriverRates.get(position).getCreatedAt());
            rate.setDriverId(mDriverRates.get(position).getDriverId());
        }
        rate.setCurrency(mRestriction.getCarRates().get(position).getCurrency());
        rate.setRateType(mRestriction.getCarRates().get(position).getRateType());
        rate.setValue(mRestriction.getCarRates().get(position).getMinRate());
        rate.setInUse(position == 0);
        return rate;
    }

    private void setRestrictionOnUi(){
        // Every in-use entry overwrites the selected parameters, so the last in-use entry wins.
        for (int i = 0; i < mDriverRates.size(); i++){
            if (mDriverRates.get(i).getInUse()) {
                getRateParameters(i);
            }
        }
        // The coefficients must be read before any figure is formatted. The stored value is shown
        // at the end because setProgress in createSeekBar does not go through a listener on the
        // first load.
        initCoefficient();
        initRateUnits();
        initAverageRates();
        updateSeekBar();
        updateValue(mDriverRate.getValue());
    }

    private void initCoefficient(){
        boardingConst = (double)mRateDetails.getAttributes().get("LP");
        boardingCoeff = (double)mRateDetails.getAttributes().get("LPR");
        timeCoeff = (double)mRateDetails.getAttributes().get("CRTR");
        distanceCoeff = (double)mRateDetails.getAttributes().get("CRDR");
    }

    /**
     * The same position indexes the median list, the driver list and the car rate list, so the
     * three lists are expected to be in the same order.
     */
    private void getRateParameters(int position){
        medianRate = mRestriction.getMedianDriverRates().get(position);
        mDriverRate = mDriverRates.get(position);
        mCarRate = mRestriction.getCarRates().get(position);
        mRateDetails = mCarRate.getRateDetails();
    }

    private void initRateUnits(){
        // Distance and time units pair the currency code with the distance unit and the minute
        // sign; boarding shows the currency code alone.
        distanceRateUnit.setText(mDriverRate.getCurrency().getCode() + "/" + PrefUtils.getDistanceUnit(getActivity()));
        timeRateUnit.setText(mDriverRate.getCurrency().getCode() + "/" + getResources().getString(R.string.min_sign));
        boardingRateUnit.setText(mDriverRate.getCurrency().getCode());

        averageDistanceRateUnit.setText(mDriverRate.getCurrency().getCode() + "/" + PrefUtils.getDistanceUnit(getActivity()));
        averageTimeRateUnit.setText(mDriverRate.getCurrency().getCode() + "/" + getResources().getString(R.string.min_sign));
        averageBoardingRateUnit.setText(mDriverRate.getCurrency().getCode());
    }

    private void initAverageRates(){
        // For BY_DISTANCE the median is shown as the distance rate and the time rate is derived
        // from it; any other type is treated as time. For example, a median of 1.5 with timeCoeff
        // 0.4 shows 0.6 as the time rate.
        averageBoardingRate.setText(getFormatBoardingRate(medianRate.getValue()));

        if (mDriverRate.getRateType().equals("BY_DISTANCE")) {
            averageDistanceRate.setSelected(true);
            averageDistanceRate.setText(TextFormatter.doubleToStringCorner(medianRate.getValue()));
            averageTimeRate.setText(getFormatTimeRate(medianRate.getValue()));
        } else {
            averageTimeRate.setSelected(true);
            averageTimeRate.setText(TextFormatter.doubleToStringCorner(medianRate.getValue()));
            averageDistanceRate.setText(getFormatDistanceRate(medianRate.getValue()));
        }
    }

    private void updateSeekBar(){
        // When the minimum equals the maximum there is nothing to choose, so the bar and its
        // labels are hidden.
        if (mCarRate.getMaxRate() != mCarRate.getMinRate()) {
            createSeekBar();
        } else {
            changeVisibility(View.GONE);
        }
    }

    private void setRestriction() {
        // Sends the rate built by getCurrentDriverRate. On success it stores the city in the
        // profile and closes the dialog, then goes back only if the indicator flag is set. On
        // error it only closes the dialog.
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG + " setRestriction()");
        getRestHelper().setRestriction(TAG, new Response.Listener<Restriction>() {
            @Override
            public void onResponse(Restriction response) {
                if (mCityId != null) {
                    mProfile.setCityId(Integer.valueOf(mCityId));
                    getDBHelper().updateProfile(mProfile);
                }
                ProgressDialogActivity.removeProgressDialog(getActivity());
                if (DriverRateIndicatorClickedCache.getInstance(getActivity()).get()) {
                    getActivity().onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, getCurrentDriverRate());
    }

    private DriverRate getCurrentDriverRate() {
        DriverRate rate = new DriverRate();
        // If the restriction has not loaded yet, an empty DriverRate is sent.
        if (mRestriction != null && mCityId != null){
            rate = getNewRate(rate);
        }
        return rate;
    }

    private DriverRate getNewRate(DriverRate rate){
        // The id, currency and type come from entry 0. The value comes from the bar, so a hidden
        // bar keeps progress 0 and sends the minimum rate.
        rate.setId(mDriverRates.get(0).getId());
        rate.setCityId(mCityId);
        rate.setCurrency(mDriverRates.get(0).getCurrency());
        rate.setRateType(mDriverRates.get(0).getRateType());
        rate.setValue(getDoubleValue(mSeekBar.getProgress(), mCarRate.getMinRate()));
        rate.setInUse(true);
        return rate;
    }

    private void updateValue(double value){
        // For example, value 2.0 with boardingConst 1.0 and boardingCoeff 0.5 shows a boarding
        // rate of 2.0.
        boardingRate.setText(getFormatBoardingRate(value));
        if (mDriverRate.getRateType().equals("BY_DISTANCE")) {
            distanceRate.setSelected(true);
            distanceRate.setText(TextFormatter.doubleToStringCorner(value));
            timeRate.setText(getFormatTimeRate(value));
        } else {
            timeRate.setSelected(true);
            timeRate.setText(TextFormatter.doubleToStringCorner(value));
            distanceRate.setText(getFormatDistanceRate(value));
        }
    }

    private void createSeekBar() {
        changeVisibility(View.VISIBLE);
        mMaxPrice.setText(TextFormatter.doubleToStringCorner(mCarRate.getMaxRate()));
        mMinPrice.setText(TextFormatter.doubleToStringCorner(mCarRate.getMinRate()));
        // The bar counts tenths above the minimum. For example, minimum 1.0 and maximum 3.5 give a
        // max of 25, and a stored value of 2.04 gives progress 10.
        mSeekBar.setMax(getValue(mCarRate.getMaxRate() - mCarRate.getMinRate()));
        mSeekBar.setProgress(getValue(mDriverRate.getValue() - mCarRate.getMinRate()));
        // The listener is attached after setProgress, so the first setProgress does not trigger
        // updateValue.
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    }

    private void changeVisibility(int visibility) {
        mMaxPrice.setVisibility(visibility);
        mMinPrice.setVisibility(visibility);
        mSeekBar.setVisibility(visibility);
    }

    private String getFormatDistanceRate(double value) {
        return TextFormatter.doubleToStringCorner(distanceCoeff * value);
    }

    private String getFormatTimeRate(double value) {
        return TextFormatter.doubleToStringCorner(timeCoeff * value);
    }

    private String getFormatBoardingRate(double value) {
        return TextFormatter.doubleToStringCorner(boardingConst + boardingCoeff * value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_more: {
                Intent i = new Intent(getActivity(), RateInfoActivity.class);
                startActivity(i);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means it only affects the visit during which it was set.
        DriverRateIndicatorClickedCache.getInstance(getActivity()).reset();
    }

    /**
     * Scales by ten and rounds to the nearest int, so any fraction finer than a tenth is rounded.
     */
    private int getValue(double value) {
        return (int) Math.round(value * Math.pow(10, 1));
    }

    /**
     * Reverses getValue: progress 25 with minimum 1.0 gives 3.5.
     */
    private double getDoubleValue(int progress, double minValue) {
        return progress / Math.pow(10, 1) + minValue;
    }
}
