/*
 * Downloads the photo from the stored URL with Picasso into itself. Unless cancelled, it passes
 * the downloaded bitmap unchanged to the listener, and it neither reads nor writes any local file.
 */
package com.dramevia.android.activity.trip.marker.passenger.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

public class PhotoLoaderWithoutCache extends PhotoLoader {

    public PhotoLoaderWithoutCache(Context context) {
        super(context);
    }

    @Override
    public void load() {
        Picasso.with(getContext().getApplicationContext()).isDebugging();
        Picasso.with(getContext())
                .load(getPhotoUrl())
                .into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        if (!isCanceled()) {
            getPhotoLoaderInterface().onLoaded(bitmap);
        }
    }
}
