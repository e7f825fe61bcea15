/*
 * Volley error listener that hands each error to subclasses as a CFRestError, except errors whose
 * message is exactly "SILENT_RETRY", which end without any callback.
 */
package com.dramevia.android.rest;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class ErrorListenerCF implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null && volleyError.getMessage() != null && volleyError.getMessage().equals
                ("SILENT_RETRY")) {
            return;
        }
        onErrorResponse(new CFRestError(volleyError));
    }

    public abstract void onErrorResponse(CFRestError error);
}
