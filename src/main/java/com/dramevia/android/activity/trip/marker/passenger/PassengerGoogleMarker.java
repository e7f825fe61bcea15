/*
 * Receives loaded photo bitmaps through the photo loader callback, but both methods have empty
 * bodies, so a received bitmap changes nothing.
 */
package com.dramevia.android.activity.trip.marker.passenger;

import android.graphics.Bitmap;

import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderInterface;

public class PassengerGoogleMarker implements PhotoLoaderInterface {

    private void setPassengerGoogleMarker(Bitmap markerBmp) {
    }

    @Override
    public void onLoaded(Bitmap markerIcon) {
    }
}
