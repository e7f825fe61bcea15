/*
 * Shows sign-up reasons for the cached company id, fetching the passenger or driver variant
 * according to the application's current flow. A progress dialog stays open from the start of the
 * request until onRequestEnd renders the text.
 */
package com.dramevia.android.activity.account.signup.info;

import android.os.Bundle;

import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.type.Flow;
import com.taxionfly.android.R;

public class ReasonsActivity extends BaseInfoActivity {

    private final static String TAG = ReasonsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.reasons);
        ProgressDialogActivity.startProgressDialog(this, TAG);
        // Any flow other than PASSENGER gets the driver reasons.
        if (getDrameViaApplication().getCurrentFlow().equals(Flow.PASSENGER)) {
            getRestHelper().getPassengerReason(TAG, getReasonListener(), getErrorListener(),
                    CompanyIdCache.getInstance(this).get());
        } else {
            getRestHelper().getDriverReason(TAG, getReasonListener(), getErrorListener(),
                    CompanyIdCache.getInstance(this).get());
        }
    }

    public void onRequestEnd(String text) {
        // The dialog is dismissed after rendering, and both listeners end here.
        super.onRequestEnd(text);
        ProgressDialogActivity.removeProgressDialog(ReasonsActivity.this);
    }
}
