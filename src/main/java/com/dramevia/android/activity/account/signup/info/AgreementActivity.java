/*
 * Shows the legal agreement text for the cached company id. onCreate opens a progress dialog and
 * requests the agreement, and onRequestEnd renders the result through the base class and then
 * dismisses the dialog.
 */
package com.dramevia.android.activity.account.signup.info;

import android.os.Bundle;

import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.taxionfly.android.R;

public class AgreementActivity extends BaseInfoActivity {
    private final static String TAG = AgreementActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.agreement);
        ProgressDialogActivity.startProgressDialog(this, TAG);
        getRestHelper().getAgreement(TAG, getLegalListener(), getErrorListener(),
                CompanyIdCache.getInstance(this).get());
    }

    public void onRequestEnd(String text){
        // Both the success and error listeners end here, so the dialog closes either way.
        super.onRequestEnd(text);
        ProgressDialogActivity.removeProgressDialog(AgreementActivity.this);
    }
}
