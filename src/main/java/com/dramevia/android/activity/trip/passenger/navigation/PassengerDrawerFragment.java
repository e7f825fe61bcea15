/*
 * Builds the passenger drawer and refills it from the stored profile on every resume. onCreateView
 * binds the inherited name and rating views and makes this fragment the click listener of seven
 * menu containers. onClick maps each container id to one PassengerNavigation call. The delegate
 * must be set through setNavigationDelegate before any tap, because onClick calls it without a
 * check.
 */
package com.dramevia.android.activity.trip.passenger.navigation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevia.android.activity.navigation.NavigationDrawerDelegate;
import com.dramevia.android.activity.navigation.PassengerNavigation;
import com.dramevia.android.activity.trip.BaseDrawerFragment;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

/**
 * Passenger navigation drawer. It shows name, rating and photo, and passes item taps to the
 * PassengerNavigation delegate.
 */
public class PassengerDrawerFragment extends BaseDrawerFragment implements View.OnClickListener {

    private PassengerNavigation mNavigationDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_passenger_drawer, container, false);
        // In this drawer the inherited mDriverName field holds the passenger's full name.
        mDriverName = (TextView) v.findViewById(R.id.driver_name);
        mRating = (TextView) v.findViewById(R.id.rating);
        // Each id here needs a matching case in onClick, or its tap does nothing. An id missing
        // from the layout makes findViewById return null, and the loop then throws.
        int[] items = {R.id.map_cont, R.id.my_account, R.id.personal_data, R.id.payment,
                R.id.addresses_cont, R.id.last_trips, R.id.container_info};
        for (int item : items) {
            v.findViewById(item).setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile comes from the local database; a stored "user.png" is used before the URL.
        Profile profile = getDBHelper().getProfile(getCurrentUserId());
        // With no stored profile, the views keep whatever they showed before.
        if (profile != null) {
            mDriverName.setText(profile.getFirstName() + " " + profile.getLastName());
            mRating.setText(TextFormatter.doubleToString(profile.getRaiting()));
            Bitmap largeIcon = BitmapUtils.loadImageFromInternal(getActivity().getApplicationContext(), "user.png");
            // Picasso loads the profile URL into mUserPic asynchronously. When a local bitmap
            // exists, it is drawn into the user_photo view instead.
            if (largeIcon == null) {
                Picasso.with(getActivity()).load(profile.getPhotoUrl()).into(mUserPic);
            } else {
                BitmapUtils.machSquareBitmapToImage((ImageView) getView().findViewById(R.id.user_photo), largeIcon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An id without a case falls through with no action.
        switch (v.getId()) {
            case R.id.map_cont:
                mNavigationDelegate.runMap();
                break;
            case R.id.my_account:
                mNavigationDelegate.runMyAccount();
                break;
            case R.id.personal_data:
                mNavigationDelegate.runPersonalData();
                break;
            case R.id.payment:
                mNavigationDelegate.showCreditCards();
                break;
            case R.id.addresses_cont:
                mNavigationDelegate.runAddresses();
                break;
            case R.id.last_trips:
                mNavigationDelegate.runLastTrips();
                break;
            case R.id.container_info:
                mNavigationDelegate.runInfo();
                break;
        }
    }

    @Override
    public void setNavigationDelegate(NavigationDrawerDelegate delegate) {
        // The cast means any delegate that is not a PassengerNavigation throws ClassCastException
        // here rather than later on a tap.
        this.mNavigationDelegate = (PassengerNavigation) delegate;
    }
}
