/*
 * Callback that receives the bitmap a photo loader produces for the marker.
 */
package com.dramevia.android.activity.trip.marker.passenger.photo;

import android.graphics.Bitmap;

public interface PhotoLoaderInterface {
    public void onLoaded(Bitmap markerIcon);
}
