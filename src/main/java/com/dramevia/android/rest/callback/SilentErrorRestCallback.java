package com.dramevia.android.rest.callback;

import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;

/**
 * Is used to add Silent Error Callback
 */

public class SilentErrorRestCallback extends ErrorListenerCF {
    /**
     * Empty body: any error routed to this listener is dropped without feedback.
     */
    @Override
    public void onErrorResponse(CFRestError error)
    {

    }
}
