package com.dramevia.android.activity.trip.marker.driver.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dramevia.android.activity.trip.marker.driver.animation.interpolator.LatLngInterpolator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a marker to a new position step by step on the main thread, so a car glides instead of
 * jumping.
 */
public class MarkerAnimation {

    private static final long DURATION_MS = 3000;
    private static final long FRAME_MS = 16;

    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION_MS);
                float v = interpolator.getInterpolation(t);
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                // Repeats until the whole duration has passed; the last frame lands on the target.
                if (t < 1) {
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        });
    }
}
