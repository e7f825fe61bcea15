/*
 * Static helpers that store an android.location.Location in a Bundle under the key "Location" and
 * read it back.
 */
package com.dramevia.android.cache.instantestate;

import android.location.Location;
import android.os.Bundle;

public class LocationInstanceState {

    public static final String KEY = Location.class.getSimpleName();

    public static Bundle save(final Bundle outState, final Location location) {
        // Null locations are skipped, and outState is returned so calls can be chained.
        if (null != location) {
            outState.putParcelable(KEY, location);
        }
        return outState;
    }

    public static Location obtain(final Bundle savedInstanceState) {
        Location location = null;
        // A null bundle or a missing key gives null instead of throwing.
        final boolean hasLocation = null != savedInstanceState && savedInstanceState.containsKey(KEY);
        if (hasLocation) {
            location = savedInstanceState.getParcelable(KEY);
        }
        return location;
    }

    public static Bundle create(final Location location) {
        // Builds a fresh Bundle holding only this location; a null location is stored as is.
        final Bundle data = new Bundle();
        data.putParcelable(KEY, location);
        return data;
    }
}
