/*
 * Static helpers that save an OrderContainer in a Bundle under the key "OrderContainer" and
 * restore it. save writes into an existing Bundle, createOrderContainer builds a new one, and
 * obtain reads from either.
 */
package com.dramevia.android.cache.instantestate;

import android.os.Bundle;

import com.dramevia.android.order.OrderContainer;

public class OrderContainerInstanceState {

    public static final String ORDER_CONTAINER_KEY = OrderContainer.class.getSimpleName();

    public static void save(final Bundle outState, final OrderContainer orderContainer) {
        // Null is not written, so an earlier value under the key survives.
        if (null != orderContainer) {
            outState.putParcelable(ORDER_CONTAINER_KEY, orderContainer);
        }
    }

    public static OrderContainer obtain(final Bundle savedInstanceState) {
        OrderContainer orderContainer = null;
        // A null bundle or an absent key returns null.
        final boolean hasOrderContainer = null != savedInstanceState && savedInstanceState.containsKey(ORDER_CONTAINER_KEY);
        if (hasOrderContainer) {
            orderContainer = savedInstanceState.getParcelable(ORDER_CONTAINER_KEY);
        }
        return orderContainer;
    }

    public static Bundle createOrderContainer(final OrderContainer orderContainer) {
        // No null check: a null container is stored under the key, and obtain then returns null.
        final Bundle data = new Bundle();
        data.putParcelable(ORDER_CONTAINER_KEY, orderContainer);
        return data;
    }

}
