/*
 * Receives the promo-code list for the login activity. It removes the progress dialog on both
 * outcomes and passes the list to onPromocodes only on success. After an error the activity gets
 * no call, so errors end silently once the dialog is gone.
 */
package com.dramevia.android.activity.account.login.callback;

import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.entity.PromoCode;

import java.util.List;

public class ReffPromocodesCallback extends PromocodesCallback {

    private LoginActivity context;

    public ReffPromocodesCallback(LoginActivity context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(context);
    }

    @Override
    public void onResponse(List<PromoCode> promoCodes) {
        ProgressDialogActivity.removeProgressDialog(context);
        context.onPromocodes(promoCodes);
    }
}
