/*
 * Drives social login in two callback steps. When a social network reports a connection, the model
 * is stored in a field. If the model has a provider and a user id, a progress dialog is shown and
 * the activity is asked for a GCM token, with this object as the callback. When the token arrives,
 * a connect model is sent through the REST helper, with a new LoginFromSocialCallback handling
 * both the result and the error. It is built from the stored social model, the current flow's role
 * name and the app version.
 */
package com.dramevia.android.activity.account.login.callback;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.social.SocialConnectModel;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.rest.AutoLoginRequest;
import com.dramevia.android.xmpp.pubnub.service.callback.GCMTokenCallback;

public class SocialConnectedLoginCallback implements SocialConnectedInterface, GCMTokenCallback {

    private LoginActivity activity;
    private SocialNetModel model;
    
    public SocialConnectedLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSocialNetConnected(SocialNetModel model) {
        // The field is assigned before the check, so it always holds the most recent model,
        // including one that is rejected.
        this.model = model;
        if (model == null || model.getProvider() == null || model.getUserId() == null) {
            return;
        }
        ProgressDialogActivity.startProgressDialog(activity);
        activity.generateToken(this);
    }
    
    private SocialConnectModel getConnectModel(BaseActivity activity, SocialNetModel model) {
        SocialConnectModel connectModel = new SocialConnectModel();
        connectModel.setProvider(model.getProvider().name());
        connectModel.setProviderUserId(model.getUserId());
        connectModel.setRole(activity.getCurrentFlow().getName());
        // The version is read through the application object rather than the activity.
        connectModel.setVersion(AutoLoginRequest.getVersion(activity.getDrameViaApplication()));
        return connectModel;
    }

    @Override
    public void onGCMToken(String gcmId) {
        // The stored model is passed on, so the callback can cache its data or pass it to sign-up.
        LoginFromSocialCallback callback = new LoginFromSocialCallback(activity, model);
        activity.getRestHelper().socialConnect(activity.TAG, callback, callback, getConnectModel(activity, model));     
    }
}
