/*
 * Produces the passenger marker icon from the user's avatar. It prefers a copy saved in internal
 * storage as user.png and falls back to a Picasso download of the URL. On both paths
 * PassengerMarkerManager turns the avatar into the marker bitmap, and the listener receives that
 * bitmap, not the avatar.
 */
package com.dramevia.android.activity.trip.marker.passenger.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.PassengerMarkerManager;
import com.squareup.picasso.Picasso;

public class UserPhotoLoader extends PhotoLoader {

    public UserPhotoLoader(Context context) {
        super(context);
    }

    @Override
    public void load() {
        final Bitmap avatarBitmap = BitmapUtils.loadImageFromInternal(getContext(), "user.png");
        if (avatarBitmap != null) {
            Bitmap passengerMarker = PassengerMarkerManager.getPassengerMarker(getContext(), avatarBitmap);
            // The stored avatar is recycled right after the marker is built from it, and only the
            // marker bitmap is passed on.
            avatarBitmap.recycle();

            // This local path does not check the cancel flag, so it delivers even after
            // cancelLoading.
            getPhotoLoaderInterface().onLoaded(passengerMarker);
        } else {
            Picasso.with(getContext().getApplicationContext()).isDebugging();
            Picasso.with(getContext())
                    .load(getPhotoUrl())
                    .into(this);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmapAvatar, Picasso.LoadedFrom loadedFrom) {
        if (!isCanceled()) {
            Bitmap passengerMarker = PassengerMarkerManager.getPassengerMarker(getContext(), bitmapAvatar);
            // Saves the downloaded avatar only if no file exists yet, so later loads take the
            // local path. An existing file is kept even if the URL now gives a different photo.
            boolean imageExist = BitmapUtils.isImageExist(getContext(), "user.png");
            if (!imageExist) {
                BitmapUtils.saveImageInternal(getContext(), bitmapAvatar, "user.png");
            }

            getPhotoLoaderInterface().onLoaded(passengerMarker);
        }
    }

}
