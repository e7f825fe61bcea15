/*
 * Static helpers that put a Counter into a Bundle under the key "Counter" and read it back, for
 * saving and restoring instance state.
 */
package com.dramevia.android.cache.instantestate;

import android.os.Bundle;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;

public class CounterInstanceState {

    /**
     * This is the simple class name "Counter", so any other value stored under that name in the
     * same Bundle would collide.
     */
    public static final String COUNTER_KEY = Counter.class.getSimpleName();

    public static void save(final Bundle outState, final Counter counter) {
        // A null counter is not written, so a later obtain returns the earlier value or null.
        if (null != counter) {
            outState.putParcelable(COUNTER_KEY, counter);
        }
    }

    public static Counter obtain(final Bundle savedInstanceState) {
        Counter counter = null;
        // A null bundle or an absent key gives null.
        final boolean hasOrderContainer = null != savedInstanceState && savedInstanceState.containsKey(COUNTER_KEY);
        if (hasOrderContainer) {
            counter = (Counter) savedInstanceState.getParcelable(COUNTER_KEY);
        }
        return counter;
    }

    public static Bundle create(final Counter orderContainer) {
        // No null check here, unlike save.
        final Bundle data = new Bundle();
        data.putParcelable(COUNTER_KEY, orderContainer);
        return data;
    }


}
