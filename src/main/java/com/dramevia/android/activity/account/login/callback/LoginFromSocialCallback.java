/*
 * Handles the server reply to a social connect request made for one SocialNetModel. On success, it
 * caches the social data, passes the response to the activity's login callback and removes the
 * progress dialog. On error, code 1010 opens driver or passenger sign-up, depending on the
 * activity's current flow, with the model attached. Any other code shows a generic alert, and the
 * progress dialog is removed on both error paths.
 */
package com.dramevia.android.activity.account.login.callback;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.login.cache.SocialEmailCache;
import com.dramevia.android.activity.account.login.cache.SocialImageUrlCache;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.login.cache.SocialUserIdCache;
import com.dramevia.android.activity.account.login.model.LoginResponse;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity1;
import com.dramevia.android.activity.account.signup.passenger.SignUpPassengerActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.utils.DialogUtils;
import com.taxionfly.android.R;

public class LoginFromSocialCallback extends ErrorListenerCF implements Response.Listener<LoginResponse> {

    /**
     * When the server returns this error code, sign-up is started instead of showing an alert.
     */
    private static final int NOT_REGISTERED = 1010;
    private static final int VERSION_NOT_SUPPORTED = 2013;
    /**
     * Intent extra key under which the SocialNetModel is attached to the sign-up intent.
     */
    public static final String SOCIAL_NET_MODEL = "social_net_model";
    
    private LoginActivity activity;
    private SocialNetModel model;
    
    public LoginFromSocialCallback(LoginActivity activity, SocialNetModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onResponse(LoginResponse response) {
        // The social data is cached before the login callback runs, so it is already stored when
        // the activity saves the response.
        saveSocialParameters();
        response.getUserId();
        activity.getLoginCallback().onResponse(response);
        ProgressDialogActivity.removeProgressDialog(activity);
    }
    
    private void saveSocialParameters() {
        // The provider and user id are written on every success, so getProvider must be non-null
        // here. Photo URL and email are written only when non-empty, so otherwise any earlier
        // cached values stay.
        SocialProviderCache.getInstance(activity).save(model.getProvider().toString());
        SocialUserIdCache.getInstance(activity).save(model.getUserId());
        if (!TextUtils.isEmpty(model.getPhotoUrl())) {
            SocialImageUrlCache.getInstance(activity).save(model.getPhotoUrl());
        }
        if (!TextUtils.isEmpty(model.getEmail())) {
            SocialEmailCache.getInstance(activity).save(model.getEmail());
        }
    }
  
    @Override
    public void onErrorResponse(CFRestError error) {
        int code = error.getErrorResponse().getErrorCode();
        if (code == NOT_REGISTERED) {
            startSignUpByRole();
        }
        else {
            DialogUtils.showAlert(activity, activity.getString(R.string.attention), activity.getString(R.string.error));
        }
        // The dialog is removed after the sign-up screen has been started or the alert shown.
        ProgressDialogActivity.removeProgressDialog(activity);
    }
    
    private void startSignUpByRole() {
        if (activity.getCurrentFlow() == Flow.DRIVER) {
            startDriverSignUp();
        }
        else {
            startPassengerSignUp();
        }             
    }
    
    private void startDriverSignUp() {
        Intent intent = new Intent(activity, SignUpDriverActivity1.class);
        activity.startActivity(createIntentFromModel(intent));        
    }
    
    private void startPassengerSignUp() {
        Intent intent = new Intent(activity, SignUpPassengerActivity.class);
        activity.startActivity(createIntentFromModel(intent));        
    }
    
    private Intent createIntentFromModel(Intent intent) {
        // With a null model, the sign-up intent is sent without the extra.
        if (model != null) {
            intent.putExtra(SOCIAL_NET_MODEL, model);
        }
        return intent;
    }
 

}
