/*
 * Navigation drawer for the driver. onCreateView inflates the layout, binds the name, rating, rate
 * and balance views and wires each menu row to the navigation delegate. onResume fills name,
 * rating and photo from the locally stored profile and requests the driver's rates; when they
 * arrive the rate row becomes clickable and the in-use rate is shown. setNavigationDelegate must
 * be called before any row is clicked, since the click handlers call the delegate directly.
 */
package com.dramevia.android.activity.trip.driver.navigation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.navigation.DriverNavigation;
import com.dramevia.android.activity.navigation.NavigationDrawerDelegate;
import com.dramevia.android.activity.trip.BaseDrawerFragment;
import com.dramevia.android.dao.DriverRate;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class DriverDrawerFragment extends BaseDrawerFragment {

    private DriverNavigation mNavigationDelegate;
    private TextView mDriverRate;
    private ArrayList<DriverRate> mDriverRates;
    private View mRate;
    /**
     * Rate type matched in getRate; any other type is labelled per minute.
     */
    public static final String BY_DISTANCE = "BY_DISTANCE";
    private TextView mBalanceRate;

    @Override
    public void onResume() {
        super.onResume();
        // Profile comes from the local database for the current user; if it is null the name,
        // rating and photo views keep their old contents.
        Profile mProfile = getDBHelper().getProfile(getCurrentUserId());
        // A photo saved in internal storage as "user.png" takes priority; only when none is found
        // is the profile's photo URL loaded with Picasso.
        final Bitmap largeIcon = BitmapUtils.loadImageFromInternal(
                getActivity().getApplicationContext(), "user.png");
        // Rates are requested on every resume, whether or not a profile was found.
        checkRate();
        if (mProfile != null) {
            mDriverName.setText(mProfile.getFirstName() + " " + mProfile.getLastName());
            mRating.setText(TextFormatter.doubleToStringMathOneSignDown(mProfile.getRaiting()));
            if (largeIcon == null) {
                Picasso.with(getActivity()).load(mProfile.getPhotoUrl()).into(mUserPic);
            } else {
                BitmapUtils.machSquareBitmapToImage((ImageView) getView().findViewById(R.id.user_photo), largeIcon);
            }
        }
    }

    /**
     * Cancels any pending request and starts a new rates request, then sets the balance label to
     * the plain balance string.
     */
    public void checkRate() {
        cancelRequest();
        getRate(false);
        mBalanceRate.setText("");
        mBalanceRate.setText(getString(R.string.balance));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_driver_drawer, container, false);
        mDriverName = (TextView) v.findViewById(R.id.driver_name);
        mDriverRate = (TextView) v.findViewById(R.id.rate);
        mRating = (TextView) v.findViewById(R.id.rating);
        mBalanceRate = (TextView) v.findViewById(R.id.balance_tx);
        View mMain = v.findViewById(R.id.map_cont);
        mMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDelegate.runMain();
            }
        });
        View mMyAccount = v.findViewById(R.id.my_account);
        mMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDelegate.runMyAccount();
            }
        });
        // Starts unclickable with no listener; getRate adds the listener only when a non-empty
        // list of rates comes back.
        mRate = v.findViewById(R.id.rate_container);
        // becomes clickable once the driver's rates have been loaded
        mRate.setClickable(false);
        View mPayemnt = v.findViewById(R.id.payment);
        mPayemnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDelegate.runPayment();
            }
        });
        View mBalance = v.findViewById(R.id.balance);
        mBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDelegate.runHistoryOfOrder();
            }
        });
        View mInfo = v.findViewById(R.id.container_info);
        mInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mNavigationDelegate.runInfo();
            }
        });
        return v;
    }

    public DriverNavigation getNavigationDelegate() {
        return mNavigationDelegate;
    }

    @Override
    public void setNavigationDelegate(NavigationDrawerDelegate mNavigationDelegate) {
        // The delegate must be a DriverNavigation, otherwise this cast throws ClassCastException.
        this.mNavigationDelegate = (DriverNavigation) mNavigationDelegate;
    }


    public void getRate(boolean repeatedRequest) {
        cancelRequest();
        // The request is tagged with TAG, the same tag cancelRequest uses to drop a pending one
        // before a new one is sent.
        getRestHelper().getRateForDriver(TAG, new Response.Listener<ArrayList<DriverRate>>() {

            @Override
            public void onResponse(ArrayList<DriverRate> response) {
                // isAdded guards against a reply that arrives after the fragment is detached, when
                // getResources and getActivity could not be used; a null or empty list leaves the
                // rate row unclickable and the label unchanged.
                if (response != null && isAdded()) {
                    mDriverRates = response;
                    if (mDriverRates.size() > 0) {
                        mRate.setClickable(true);
                        mRate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mNavigationDelegate.runRate();
                            }
                        });
                        // Every in-use rate writes the label, so if more than one is in use the
                        // last one in the list is shown.
                        for (DriverRate driverRate : mDriverRates)
                            if (driverRate.getInUse()) {
                                // For example a BY_DISTANCE rate of 1.5 in USD reads as the
                                // dr_rate text, then "1.5 USD/" and the distance unit from
                                // preferences; any other type of 0.5 in USD ends in "0.5 USD/MIN".
                                if (driverRate.getRateType().equals(BY_DISTANCE)) {
                                    mDriverRate.setText(getResources().getString(R.string.dr_rate) + " "
                                            + driverRate.getValue() + " "
                                            + driverRate.getCurrency().getCode()
                                            + "/" + PrefUtils.getDistanceUnit(getActivity()));
                                } else {
                                    mDriverRate.setText(getResources().getString(R.string.dr_rate) + " "
                                            + driverRate.getValue() + " "
                                            + driverRate.getCurrency().getCode()
                                            + "/MIN");
                                }
                            }
                    }
                }
            }
        }, new SilentErrorRestCallback());
    }

}
