/*
 * Handles the result of a regular login request for the login activity. On success, it records the
 * user id for analytics and hands the whole response to the activity's saveUserData. On failure,
 * it first removes the progress dialog and then reports the error to the user.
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

public class LoginCallback extends ErrorListenerCF implements Response.Listener<LoginResponse> {

    private LoginActivity loginActivity;

    public LoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(loginActivity);
        int resId = error.getErrorResponse().getErrorMessageIdLogin();
        // A resource id of 0 means the error maps to no login message, so the activity's re-login
        // dialog is shown instead of an alert.
        if (resId != 0) {
            DialogUtils.showAlert(loginActivity, loginActivity.getString(R.string.attention),
                    loginActivity.getString(resId));
        } else {
            loginActivity.showReLoginDialog();
        }
    }

    @Override
    public void onResponse(LoginResponse response) {
        loginActivity.saveUserIdToAnalytics(response.getUserId());
        loginActivity.saveUserData(response);
    }

}
