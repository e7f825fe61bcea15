/*
 * Handles a failed profile request by requesting the profile again through the activity's REST
 * helper. It passes itself as the error listener, so every further failure starts another request.
 */
package com.dramevia.android.activity.trip.callback;

import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;

public class ProfileCallbackError<T extends SupportBaseMapFragment> extends ErrorListenerCF {

    private RootBaseActivity<T> activity;

    public ProfileCallbackError(RootBaseActivity<T> activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        activity.getRestHelper().getProfile(activity.TAG, activity, this);
    }
}
