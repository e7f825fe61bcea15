/*
 * When a GCM token arrives, runs the login activity's login and then removes the progress dialog;
 * the token argument itself is ignored.
 */
package com.dramevia.android.activity.account.login.callback;

import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.xmpp.pubnub.service.callback.GCMTokenCallback;

public class GCMLoginCallback implements GCMTokenCallback {

    private LoginActivity loginActivity;

    public GCMLoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onGCMToken(String gmsToken) {
        loginActivity.login();
        ProgressDialogActivity.removeProgressDialog(loginActivity);
    }
}
