package com.dramevia.android.rest.callback;

import com.android.volley.Response;

/**
 * Is used to add Silent Response Callback
 */

public class SilentRestResponseCallback<T> implements Response.Listener<T> {
    /**
     * Empty body: the response is received and discarded, so no data reaches the caller.
     */
    @Override
    public void onResponse(T response) {

    }
}
