/*
 * Restores a saved login on the login screen. tryAutoLogin copies the stored email and password
 * into the form. When hasAutoLogin allows it, autoLogin shows a progress dialog and sends a login
 * request with this object as both the success and the error listener. Both onResponse and
 * onErrorResponse remove that dialog. On success, the token, logged-in flag, card-payment flag,
 * user id, role and status are stored before the phone check picks the next screen.
 */
package com.dramevia.android.activity.account.login.autologin;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.login.model.LoginResponse;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.cache.FirstInAppWorkingOrderCache;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.CardPaymentEnabledCache;
import com.dramevia.android.rest.AutoLoginRequest;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.UserStatusHelper;
import com.taxionfly.android.R;

public class AutoLogin extends ErrorListenerCF implements Response.Listener<LoginResponse> {

    private EditText emailEditText;
    private EditText passwordEditText;
    
    private LoginActivity activity;
    
    public AutoLogin(LoginActivity activity) {
        this.activity = activity;
        // The activity's layout must already be set when this runs, or these lookups return null
        // and tryAutoLogin fails on setText.
        emailEditText = (EditText) activity.findViewById(R.id.email);
        passwordEditText = (EditText) activity.findViewById(R.id.password);
    }
    
    public void tryAutoLogin() {
        String email = PrefUtils.getEmail(activity);
        String password = PrefUtils.getUserPassword(activity);  
        // The fields are filled even when no automatic login follows, so the user can submit the
        // stored credentials by hand.
        emailEditText.setText(email);
        passwordEditText.setText(password);
        if (hasAutoLogin(email, password)) {
            autoLogin();
        }
    }
    
    private void autoLogin() {
        // The credentials are read again from preferences rather than passed in from tryAutoLogin.
        String email = PrefUtils.getEmail(activity);
        String password = PrefUtils.getUserPassword(activity);
        RestHelper restHelper = activity.getRestHelper();
        ProgressDialogActivity.startProgressDialog(activity);
        double version = AutoLoginRequest.getVersion(activity);
        // The same instance is passed twice, once as the response listener and once as the error
        // listener.
        restHelper.login(activity.TAG, this, this, email, password, activity.getCurrentFlow(), version);
    }
    
    /**
     * Returns true only when all of these hold: the app-tour extra is absent or false, the
     * already-logged-in flag is set, both credentials are non-empty, and the stored GCM
     * registration id is not "-1". For example, a stored id of "-1" blocks auto-login even with
     * valid credentials.
     */
    private boolean hasAutoLogin(String email, String password) {
        boolean fromAppTourActivity = activity.getIntent().getBooleanExtra("extra_from_app_tour_activity_flag", false);
        boolean autoLogin = PrefUtils.isAlreadyLoggedIn(activity);
        boolean gcm = PrefUtils.loadGCMRegId(activity).equals("-1");
        return !fromAppTourActivity && autoLogin && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && !gcm;
    }

    @Override
    public void onResponse(LoginResponse response) {
        activity.saveUserIdToAnalytics(response.getUserId());
        ProgressDialogActivity.removeProgressDialog(activity);
        PrefUtils.setAlreadyLoggedIn(activity, true);
        // Sets the static token on CFGsonRequest, which every reader of that field shares;
        // handleAutoLoginSuccessful also persists it through PrefUtils.
        CFGsonRequest.TOKEN = response.getToken();
        CardPaymentEnabledCache.getInstance(activity).save(response.isCardPaymentEnabled());
        handleAutoLoginSuccessful(response);
        // A server unit is saved only when no unit is stored yet, so an existing choice is never
        // overwritten.
        if (PrefUtils.getDistanceUnit(activity).equals("") && response.getUnit() != null) {
            PrefUtils.saveDistanceUnit(activity, response.getUnit().name());
        }
        activity.getReferralPromo();
        // This check runs after handleAutoLoginSuccessful has set the flow from the response role,
        // so it tests the role the server returned.
        if (activity.getCurrentFlow() == Flow.DRIVER) {
            FirstInAppWorkingOrderCache.getInstance(activity).save(true);
        }
    }
    
    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(activity);
        // A failure only shows a toast, and the credentials stay in the fields for a manual
        // attempt.
        Toast.makeText(activity, activity.getResources().getString(R.string.autologin_failed), Toast.LENGTH_SHORT).show();
    }
    
    private void handleAutoLoginSuccessful(LoginResponse response) {
        activity.setCurrentUserId(response.getUserId());
        activity.setCurrentFlow(response.getRole());
        PrefUtils.saveToken(activity, response.getToken());
        UserStatusHelper.setNewValue(activity, response.getStatus());
        // If no phone check is needed, the activity continues directly; otherwise phone
        // confirmation is started.
        if (!UserStatusHelper.isCheckPhoneNeeded(activity)) {
            activity.onCheckPhoneValid();
        } else {
            PhoneConfirmationActivity.startSignUpActivity3(activity, activity);
        }
    }
}
