/*
 * Handles a Picasso image load for the sign-up user photo. On success it saves the original bitmap
 * to internal storage, fits it to the image view, and then shows a square copy scaled to a fixed
 * dp size. Load failures and placeholders are ignored.
 */
package com.dramevia.android.activity.account.signup.driver.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.MetricConverter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SignUpPicassoTarget implements Target {
    private final static int IMAGE_SIZE = 138;

    ImageView userImageView;

    public SignUpPicassoTarget(ImageView userImageView) {
        this.userImageView = userImageView;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from){
        // The unscaled bitmap is what gets saved, so the stored file keeps full resolution and
        // only the view receives the scaled copy.
        BitmapUtils.saveImageInternal(userImageView.getContext(), bitmap, "user_tmp.png");
        BitmapUtils.machSquareBitmapToImage(userImageView, bitmap);

        int imgWidth = (int) MetricConverter.convertDpToPixel(IMAGE_SIZE, userImageView.getContext());
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, imgWidth, imgWidth, true);

        userImageView.setImageBitmap(bitmap1);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable){

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
