/*
 * Acts as a Picasso load target that writes each successfully loaded bitmap to internal storage
 * under the fixed name "user.png", using the held activity as the context. The prepare and failure
 * callbacks do nothing.
 */
package com.dramevia.android.activity.trip.actiobar.picture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.dramevia.android.utils.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class UserPicture implements Target {

    private FragmentActivity activity;

    public UserPicture(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Every load uses the same file name, so whatever bitmap Picasso delivers last is the one
        // written under that name.
        BitmapUtils.saveImageInternal(activity, bitmap, "user.png");
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

}
