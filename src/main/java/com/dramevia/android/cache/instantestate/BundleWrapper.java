/*
 * Saves and restores one Parcelable in a Bundle under a key taken from the runtime class name, so
 * each subclass gets its own key.
 */
package com.dramevia.android.cache.instantestate;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleWrapper<T extends Parcelable> {

    /**
     * Uses the simple name of the runtime class, for example "CarsNearbyInstantState" for that
     * subclass, not the name of the type argument.
     */
    private final String key = getClass().getSimpleName();

    public BundleWrapper() {
    }

    public Bundle save(final Bundle outState, final T instance) {
        // A null instance leaves outState untouched, so any earlier value under the key stays.
        if (null != instance) {
            outState.putParcelable(key, instance);
        }
        return outState;
    }

    public T obtain(final Bundle savedInstanceState) {
        T instance = null;
        // A null bundle or a missing key yields null.
        final boolean isSavedInstanceExist = null != savedInstanceState && savedInstanceState.containsKey(key);
        if (isSavedInstanceExist) {
            instance = savedInstanceState.getParcelable(key);
        }
        return instance;
    }

    public Bundle create(final T arg) {
        // Unlike save, this has no null check, so a null arg is stored under the key.
        final Bundle data = new Bundle();
        data.putParcelable(key, arg);
        return data;
    }


}
