/*
 * Handles a social login for an account that already exists. A success is passed unchanged to the
 * activity's shared login callback, so the same saving steps run as for an email login, and the
 * progress dialog is removed afterwards. Any error shows one generic alert whatever its code, and
 * then the dialog is removed.
 */
package com.dramevia.android.activity.account.login.callback;

import com.android.volley.Response;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.login.model.LoginResponse;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.utils.DialogUtils;
import com.taxionfly.android.R;

public class LoginFromExistedSocialCallback extends ErrorListenerCF implements Response.Listener<LoginResponse> {

    private LoginActivity activity;

    public LoginFromExistedSocialCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(LoginResponse response) {
        activity.getLoginCallback().onResponse(response);
        ProgressDialogActivity.removeProgressDialog(activity);
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        DialogUtils.showAlert(activity, activity.getString(R.string.attention), activity.getString(R.string.error));
        ProgressDialogActivity.removeProgressDialog(activity);
    }
}
