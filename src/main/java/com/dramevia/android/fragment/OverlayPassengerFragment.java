/*
 * Shows the current user's passenger marker in an overlay view. On every start the marker is built
 * from the cached user.png in internal storage if present; otherwise the profile's photo URL is
 * loaded through Picasso, turned into the marker, and cached as user.png for later starts.
 * getMarkerBmp returns the last marker built, which is null until one of these paths completes.
 */
package com.dramevia.android.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.PassengerMarkerManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taxionfly.android.R;

public class OverlayPassengerFragment extends BaseFragment  {

    public static final String TAG = OverlayPassengerFragment.class.getSimpleName();



    private ImageView mPassengerMarker;
    private Bitmap mMarkerBmp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_passenger_overlay, container, false);
        mPassengerMarker = (ImageView) v.findViewById(R.id.passenger_marker);
        return v;
    }



    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so the marker is rebuilt each time the fragment becomes
        // visible.
        Bitmap largeIcon = BitmapUtils.loadImageFromInternal(getActivity().getApplicationContext(),
                "user.png");
        if (largeIcon != null) {
            mMarkerBmp = PassengerMarkerManager.getPassengerMarker(getActivity(), largeIcon);
            mPassengerMarker.setImageBitmap(mMarkerBmp);
        } else {
            // The photo URL comes from the locally stored profile of the current user.
            Profile profile = getDBHelper().getProfile(getCurrentUserId());
            Picasso.with(getActivity().getApplicationContext()).isDebugging();
            Picasso.with(getActivity()).load(profile.getPhotoUrl()).into(mLoadTarget);
        }
    }

    /**
     * Kept in a field because Picasso holds Target objects only weakly.
     */
    private Target mLoadTarget = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            //ignore
        }

        @Override
        public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {
            // A result arriving after the fragment is detached is discarded and not cached.
            if (getActivity() == null)
                return;
            mMarkerBmp = PassengerMarkerManager.getPassengerMarker(getActivity(), loadedImage);
            if (mPassengerMarker != null) {
                mPassengerMarker.setImageBitmap(mMarkerBmp);
            }
            // The downloaded image is written as user.png only when no copy exists yet, so later
            // starts take the cached path.
            if (!BitmapUtils.isImageExist(getActivity().getApplicationContext(), "user.png"))
                BitmapUtils.saveImageInternal(getActivity().getApplicationContext(), loadedImage, "user.png");
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            //ignore
        }
    };

    public Bitmap getMarkerBmp() {
        return mMarkerBmp;
    }
}
