/*
 * Reacts to a successful social-network connection during sign-up by showing a progress dialog and
 * sending a connect request built from the model. The request's result goes to a
 * SignUpFromSocialCallback, which serves as both the success and the error listener and removes
 * the dialog.
 */
package com.dramevia.android.activity.account.signup.callback;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.social.SocialConnectModel;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.rest.AutoLoginRequest;

public class SocialConnectedSignUpCallback implements SocialConnectedInterface {

    private BaseActivity activity;

    public SocialConnectedSignUpCallback(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Do call back when social net was connected successfully
     */
    @Override
    public void onSocialNetConnected(SocialNetModel model) {
        // A null model, provider or user id makes the call a no-op: no dialog is shown and no
        // request is sent.
        if (model != null && model.getProvider() != null && model.getUserId() != null) {
            ProgressDialogActivity.startProgressDialog(activity, activity.TAG);
            SignUpFromSocialCallback callback = new SignUpFromSocialCallback(activity, model);
            activity.getRestHelper().socialConnect(activity.TAG, callback, callback, getConnectModel(activity, model));
        }

    }

    /**
     * Return connect social model
     */
    private SocialConnectModel getConnectModel(BaseActivity activity, SocialNetModel model) {
        SocialConnectModel connectModel = new SocialConnectModel();
        // The provider is sent by its enum constant name and the role by the current flow's name.
        connectModel.setProvider(model.getProvider().name());
        connectModel.setProviderUserId(model.getUserId());
        connectModel.setRole(activity.getCurrentFlow().getName());
        connectModel.setVersion(AutoLoginRequest.getVersion(activity.getDrameViaApplication()));
        return connectModel;
    }

}
