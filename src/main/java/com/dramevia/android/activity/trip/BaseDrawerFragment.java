/*
 * Abstract base for navigation drawer fragments that show the signed-in user's name, rating and
 * photo. setUserInfo fills two text views, which subclasses must assign before it is called. It
 * then starts a Picasso load whose target stores the bitmap internally and draws it into the
 * user_photo view if the fragment still has one. Subclasses also receive the navigation delegate
 * through setNavigationDelegate.
 */
package com.dramevia.android.activity.trip;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevia.android.activity.navigation.NavigationDrawerDelegate;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taxionfly.android.R;

public abstract class BaseDrawerFragment extends BaseFragment {

    protected TextView mDriverName;
    protected TextView mRating;
    protected Profile mProfile;
    protected Target mUserPic = new Target() {
        @Override
        public void onPrepareLoad(Drawable paramDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap paramBitmap, Picasso.LoadedFrom paramLoadedFrom) {
            // The bitmap is saved as user.png before any view is touched, so it is stored even
            // when the fragment's view is already gone.
            BitmapUtils.saveImageInternal(getActivity(), paramBitmap, "user.png");
            View fragmentView = getView();
            // getView returns null before the view is created or after it is destroyed; this check
            // and the user_photo check skip drawing in those cases.
            if(fragmentView != null){
                if(fragmentView.findViewById(R.id.user_photo) != null) {
                    BitmapUtils
                            .machSquareBitmapToImage(((ImageView) fragmentView.findViewById(R.id.user_photo)), paramBitmap);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable paramDrawable) {
        }
    };

    /**
     * A null profile or unassigned text views throw here; the stored mProfile is replaced on every
     * call.
     */
    public void setUserInfo(Profile profile){
        mProfile = profile;
        mDriverName.setText(mProfile.getFirstName() + " " + mProfile.getLastName());
        mRating.setText(TextFormatter.doubleToString(mProfile.getRaiting()));
        Picasso.with(getActivity()).load(mProfile.getPhotoUrl()).into(mUserPic);
    }

    public abstract void setNavigationDelegate(NavigationDrawerDelegate delegate);
}
