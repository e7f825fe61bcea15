/*
 * Handles the server's answer to a social-network connect request made from a driver or passenger
 * sign-up screen. On success it stores the social identity in the login caches, opens
 * LoginActivity with the model and finishes the sign-up screen. On error code 1010 it instead
 * reopens the sign-up screen for the current flow with the model, and any other code shows an
 * alert. The flow read from the activity picks the branch in both paths, and the activity must be
 * the sign-up class that matches that flow.
 */
package com.dramevia.android.activity.account.signup.callback;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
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

public class SignUpFromSocialCallback extends ErrorListenerCF implements Response.Listener<LoginResponse> {

    private static final int NOT_REGISTERED = 1010;
    private static final int VERSION_NOT_SUPPORTED = 2013;

    private BaseActivity activity;
    private SocialNetModel model;

    public SignUpFromSocialCallback(BaseActivity activity, SocialNetModel model) {
        super();
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onResponse(LoginResponse response) {
        // The progress dialog is removed first so it does not stay over the next screen once the
        // request has finished.
        ProgressDialogActivity.removeProgressDialog(activity);
        saveSocialParameters();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("social_net_model", model);
        activity.startActivity(intent);
        finishSignUpByRole();
    }

    /**
     * Provider and user id are always written; photo URL and email are written only when
     * non-empty, so an empty value leaves any earlier cached one in place.
     */
    private void saveSocialParameters() {
        SocialProviderCache.getInstance(activity).save(model.getProvider().toString());
        SocialUserIdCache.getInstance(activity).save(model.getUserId());
        if (!TextUtils.isEmpty(model.getPhotoUrl())) {
            SocialImageUrlCache.getInstance(activity).save(model.getPhotoUrl());
        }
        if (!TextUtils.isEmpty(model.getEmail())) {
            SocialEmailCache.getInstance(activity).save(model.getEmail());
        }
    }

    private void finishSignUpByRole() {
        if (activity.getCurrentFlow() == Flow.DRIVER) {
            finishDriverSignUp();
        } else {
            finishPassengerSignUp();
        }
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(activity);
        int code = error.getErrorResponse().getErrorCode();
        // Code 1010 gets no alert, because both checks below exclude it, so the user just lands on
        // the sign-up screen with the social data; for example 2013 shows the version alert and
        // 500 shows the generic error.
        if (code == NOT_REGISTERED) {
            applySocialModelToRoleSignUp();
        }
        if (code == VERSION_NOT_SUPPORTED) {
            DialogUtils.showAlert(activity, activity.getString(R.string.attention), activity.getString(R.string.login_wrong_version));
        } else if (code != NOT_REGISTERED) {
            DialogUtils.showAlert(activity, activity.getString(R.string.attention), activity.getString(R.string.error));
        }
    }

    private void applySocialModelToRoleSignUp() {
        if (activity.getCurrentFlow() == Flow.DRIVER) {
            applyDriverModel();
        } else {
            applyPassengerModel();
        }
    }

    /**
     * The current screen is finished before the new one starts, and CLEAR_TOP drops any activities
     * stacked above an existing SignUpDriverActivity1 instance.
     */
    private void applyDriverModel() {
        finishDriverSignUp();
        Intent intent = new Intent(activity, SignUpDriverActivity1.class);
        intent.putExtra("social_net_model", model);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void applyPassengerModel() {
        finishPassengerSignUp();
        Intent intent = new Intent(activity, SignUpPassengerActivity.class);
        intent.putExtra("social_net_model", model);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The cast requires the activity to be a SignUpDriverActivity1 whenever the flow is DRIVER,
     * otherwise it throws ClassCastException.
     */
    private void finishDriverSignUp() {
        SignUpDriverActivity1 driverActivity = (SignUpDriverActivity1) activity;
        driverActivity.finish();
    }

    /**
     * Every non-driver flow lands here, so the activity must then be a SignUpPassengerActivity for
     * the cast to succeed.
     */
    private void finishPassengerSignUp() {
        SignUpPassengerActivity passengerActivity = (SignUpPassengerActivity) activity;
        passengerActivity.finish();
    }

}
