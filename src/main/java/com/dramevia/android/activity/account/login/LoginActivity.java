/*
 * Signs a user in with email and password or through a connected social network, then stores the
 * session and sends the user on to phone confirmation or the main flow. Each onStart picks one
 * automatic path: social sign-up data from the intent, stored registration credentials, a stored
 * social provider, or the AutoLogin helper. Manual and post-registration logins first show a
 * progress dialog and start the GCM token generator, whose result goes to gcmLoginCallback. The
 * login and password fields keep the last attempt, so the failure dialog (request 145) can repeat
 * it. After a successful response, saveUserData stores data and flags, and sendDeviceInfo then
 * chooses between the retry dialog and handleSuccessfulLoginResponse.
 */
package com.dramevia.android.activity.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.dramevia.android.activity.ForgotPasswordActivity;
import com.dramevia.android.activity.account.login.autologin.AutoLogin;
import com.dramevia.android.activity.account.login.cache.IsAlreadyLoggedCache;
import com.dramevia.android.activity.account.login.cache.LogedInCustomerCache;
import com.dramevia.android.activity.account.login.cache.LoginFromRegistrationCache;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.login.cache.SocialUserIdCache;
import com.dramevia.android.activity.account.login.callback.GCMLoginCallback;
import com.dramevia.android.activity.account.login.callback.LoginCallback;
import com.dramevia.android.activity.account.login.callback.LoginFromExistedSocialCallback;
import com.dramevia.android.activity.account.login.callback.ReffPromocodesCallback;
import com.dramevia.android.activity.account.login.callback.SocialConnectedLoginCallback;
import com.dramevia.android.activity.account.login.model.LoginResponse;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity1;
import com.dramevia.android.activity.account.signup.passenger.SignUpPassengerActivity;
import com.dramevia.android.activity.account.social.SocialConnectModel;
import com.dramevia.android.activity.dialog.ChooseFlowDialogActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.main.BaseMainPointActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.cache.FirstInAppWorkingOrderCache;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.CardPaymentEnabledCache;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.rest.AutoLoginRequest;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.PromoCode;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.rest.type.PromoCodeType;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.IPhoneStatusValidate;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.UserStatusHelper;
import com.dramevia.android.xmpp.pubnub.service.callback.GCMTokenCallback;
import com.dramevia.android.xmpp.gcm.GCMTokenGenerator;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseMainPointActivity implements IPhoneStatusValidate, View.OnClickListener, SocialConnectedInterface {

    private EditText emailEditText;
    private EditText passwordEditText;
    private GCMLoginCallback gcmLoginCallback;
    private LoginCallback loginCallback;
    /**
     * Email and password of the latest attempt, read again by the 145 retry, saveUserData and the
     * success path of sendDeviceInfo.
     */
    private String login;
    private String password;
    private AutoLogin autoLogin;
    private SocialConnectedLoginCallback socialConnectedCallback;
    /**
     * Kept in a field so onDestroy can cancel a token request that is still running.
     */
    private GCMTokenGenerator tokenGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle(R.string.login);
        emailEditText = (EditText) findViewById(R.id.email);
        passwordEditText = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.sign_up).setOnClickListener(this);
        findViewById(R.id.forgot_pass).setOnClickListener(this);
        findViewById(R.id.login_with_facebook).setOnClickListener(this);
        findViewById(R.id.login_with_vk).setOnClickListener(this);
        findViewById(R.id.login_with_twitter).setOnClickListener(this);
        findViewById(R.id.login_with_gplus).setOnClickListener(this);
        loginCallback = new LoginCallback(this);
        gcmLoginCallback = new GCMLoginCallback(this);
        autoLogin = new AutoLogin(this);
        socialConnectedCallback = new SocialConnectedLoginCallback(this);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so coming back to this screen can trigger another automatic
        // attempt.
        autoLogin();
        OrderScreenCache.resetCurrent(getApplication());
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    private void autoLogin() {
        // Intent social data is handled first, but the chain below still runs; hasSignUpSocialData
        // blocks only the registration branch, so a stored-provider login or an AutoLogin attempt
        // follows it.
        if (hasSignUpSocialData()) {
            startFromSocialSignUpData();
        }
        // Registration credentials are used only when there is no intent social data and no cached
        // provider; for example, credentials plus a cached provider lead to startSocialAutoLogin
        // instead.
        if (!LoginFromRegistrationCache.isEmpty(this) && !hasSignUpSocialData() && !SocialProviderCache.getInstance(this).exist()) {
            autoLoginAfterRegistration();
        } else if (!SocialProviderCache.getInstance(this).exist()) {
            autoLogin.tryAutoLogin();
        } else {
            startSocialAutoLogin();
        }
    }

    private void startSocialAutoLogin() {
        LoginFromExistedSocialCallback callback = new LoginFromExistedSocialCallback(this);
        SocialConnectModel connectModel = getConnectModel();
        // One callback object serves as both the success listener and the error listener.
        getRestHelper().socialConnect(TAG, callback, callback, connectModel);
    }

    private SocialConnectModel getConnectModel() {
        SocialConnectModel connectModel = new SocialConnectModel();
        connectModel.setProvider(SocialProviderCache.getInstance(this).get());
        connectModel.setProviderUserId(SocialUserIdCache.getInstance(this).get());
        connectModel.setRole(getCurrentFlow().getName());
        connectModel.setVersion(AutoLoginRequest.getVersion(getDrameViaApplication()));
        return connectModel;
    }

    private boolean hasSignUpSocialData() {
        // A null extras bundle gives false instead of throwing, so plain launches skip the social
        // path.
        return getIntent().getExtras() != null && getIntent().getExtras().containsKey("social_net_model");
    }

    private void startFromSocialSignUpData() {
        // Called only after hasSignUpSocialData returned true, so getExtras() is non-null here.
        SocialNetModel socialModel = getIntent().getExtras().getParcelable("social_net_model");
        onSocialNetConnected(socialModel);
    }

    private void autoLoginAfterRegistration() {
        // Fills the visible fields, which the no-argument login() reads; the cache is reset right
        // after the token request starts, so this path runs once per registration.
        emailEditText.setText(LoginFromRegistrationCache.getEmail(this));
        passwordEditText.setText(LoginFromRegistrationCache.getUserPassword(this));
        generateToken(gcmLoginCallback);
        LoginFromRegistrationCache.reset(this);
    }

    public static void startLoginActivity(Activity context, boolean clearTask) {
        // Starts the screen without prefilled credentials.
        startLoginActivityForDefinedUser(context, clearTask, null);
    }

    public static void startLoginActivityForDefinedUser(Activity context, boolean clearTask, User user) {
        Intent i = new Intent(context, LoginActivity.class);
        if (clearTask) {
            // CLEAR_TOP removes the activities above an existing LoginActivity in the task, if
            // there is one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Credential extras are added only when a user is given.
        if(user != null) {
            i.putExtra("extra_user_email", user.getEmail());
            i.putExtra("extra_user_password", user.getPassword());
        }
        context.startActivity(i);
    }

    public void generateToken(GCMTokenCallback gcmTokenCallback) {
        // The progress dialog shown here is removed in the listeners of sendDeviceInfo.
        ProgressDialogActivity.startProgressDialog(this);
        // Each call replaces the field, so cancelBackground can reach only the latest generator.
        tokenGenerator = new GCMTokenGenerator(getApplication(), gcmTokenCallback);
        tokenGenerator.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDrameViaApplication().getSocialNets().getFacebookWrapper().stopTracking();
        cancelBackground();
    }

    public boolean isRequestRun(GCMTokenGenerator background) {
        // Counts as running only if the generator is non-null, not yet cancelled and in the
        // RUNNING state; PENDING or FINISHED generators are left alone.
        return background != null && !background.isCancelled() && background.getStatus() == AsyncTask.Status.RUNNING;
    }

    public void cancelBackground() {
        if (isRequestRun(tokenGenerator)) {
            // cancel(true) allows the worker thread to be interrupted.
            tokenGenerator.cancel(true);
        }
    }

    private boolean isInputsValid() {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Both fields must be non-empty; whitespace counts as content, because TextUtils.isEmpty
        // checks only for null or zero length.
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
    }

    public void login() {
        login(emailEditText.getText().toString(), passwordEditText.getText().toString());
    }

    private void login(String email, String password) {
        // Stored before the request, so a later retry and saveUserData use exactly these values.
        login = email;
        this.password = password;
        RestHelper restHelper = getRestHelper();
        double version = AutoLoginRequest.getVersion(getDrameViaApplication());
        restHelper.login(TAG, loginCallback, loginCallback, email, password, getCurrentFlow(), version);
    }

    private void sendFlurryMail(String parameter, String key, String email) {
        Map<String, String> params = new HashMap<>();
        params.put(parameter, email);
        FlurryAgent.logEvent(key, params);
    }

    public void saveUserIdToAnalytics(int userId) {
        // Flurry and the application tracker both get the decimal string, for example 42 becomes
        // "42".
        String userIdString = String.valueOf(userId);
        FlurryAgent.setUserId(userIdString);
        getDrameViaApplication().setUserIdToTracker(userIdString);
    }

    private void sendGoogle(String category, String action) {
        getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 122: flow chosen for sign up
        if (resultCode == RESULT_OK && requestCode == 122) {
            startSignUpActivity();
        }
        // 145: answer from the failed-login dialog
        if (requestCode == 145 && resultCode == RESULT_OK) {
            // The dialog reports the choice in the "ok" extra; a missing extra counts as no.
            boolean relogin = data.getBooleanExtra("ok", false);
            if (relogin) {
                // Repeats the stored attempt directly, without asking for a new GCM token.
                login(login, password);
            }
        }
        // Every result, including 122 and 145, is also passed on to the social-net wrappers.
        getDrameViaApplication().getSocialNets().onActivityResult(requestCode, resultCode, data);
    }

    private void startSignUpActivity() {
        Intent intent = obtainSignUpIntent();
        startActivity(intent);
        // The login screen closes once sign-up has opened.
        finish();
    }

    private Intent obtainSignUpIntent() {
        // Any flow other than PASSENGER opens the driver sign-up.
        return getCurrentFlow() == Flow.PASSENGER ? new Intent(this, SignUpPassengerActivity.class) : new Intent(this, SignUpDriverActivity1.class);
    }

    @Override
    public void onCheckPhoneValid() {
        // Also reachable through IPhoneStatusValidate, since handleSuccessfulLoginResponse passes
        // this activity to PhoneConfirmationActivity.
        Intent finish = new Intent("close_sign_up");
        sendBroadcast(finish);
        startRootFlow();
    }

    public void sendDeviceInfo(final LoginResponse loginResponse) {
        RestHelper restHelper = getRestHelper();
        restHelper.sendDeviceInfo(TAG, new Response.Listener<Message>() {
                    @Override
                    public void onResponse(Message response) {
                        ProgressDialogActivity.removeProgressDialog(LoginActivity.this);
                        // A null response counts as success; only a non-null response with a code
                        // other than 200 brings up the retry dialog. For example, code 200 or null
                        // goes to handleSuccessfulLoginResponse, and code 401 shows the dialog.
                        if (response != null && response.getCode() != 200) {
                            showReLoginDialog();
                        } else {
                            handleSuccessfulLoginResponse(login, password, loginResponse);
                        }
                    }
                }, new ErrorListenerCF() {
                    @Override
                    public void onErrorResponse(CFRestError error) {
                        ProgressDialogActivity.removeProgressDialog(LoginActivity.this);
                        showReLoginDialog();
                    }
                }, PrefUtils.loadGCMRegId(getApplicationContext())
        );
    }

    private void handleSuccessfulLoginResponse(final String email, final String password, final LoginResponse response) {
        // The email and password passed in are the stored fields of the latest attempt.
        setCurrentUserId(response.getUserId());
        setCurrentFlow(response.getRole());
        PrefUtils.saveToken(getApplicationContext(), response.getToken());
        PrefUtils.saveEmail(getApplicationContext(), email);
        PrefUtils.saveUserPassword(getApplicationContext(), password);
        PrefUtils.saveXmppJid(getApplicationContext(), response.getJid());
        UserStatusHelper.setNewValue(this, response.getStatus());
        // With no phone check needed, the activity enters the root flow and closes; otherwise it
        // stays open while phone confirmation runs with this activity as its listener.
        if (!UserStatusHelper.isCheckPhoneNeeded(this)) {
            onCheckPhoneValid();
            finish();
        } else {
            PhoneConfirmationActivity.startSignUpActivity3(this, this);
        }
    }

    public void showReLoginDialog() {
        // Request code 145 sends the answer to onActivityResult, where "ok" repeats the stored
        // login.
        DialogUtils.showDialogWithTwoOptions(this,
                getString(R.string.error),
                getString(R.string.login_failed),
                getString(R.string.button_ok),
                getString(R.string.button_cancel),
                145);
    }

    public void getReferralPromo() {
        getRestHelper().getPromoCodes(TAG, new ReffPromocodesCallback(this));
    }

    public void onPromocodes(List<PromoCode> promoCodes) {
        // Stores the referral code found in the list, or an empty string when there is none.
        PrefUtils.saveReferralPromoCode(this, filterReferral(promoCodes));
    }

    private String filterReferral(List<PromoCode> promoCodes) {
        // Returns the first REFERRAL entry in list order; for example, [other, REFERRAL A,
        // REFERRAL B] gives A's code.
        for (PromoCode promoCode : promoCodes) {
            PromoCodeType type = promoCode.getConfig().getType();
            if (type == PromoCodeType.REFERRAL) {
                return promoCode.getCode();
            }
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back always opens the app tour and closes login, instead of returning to the previous
        // screen.
        Intent intent = new Intent(this, AppTourActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Stops the Google+ wrapper whenever the screen stops, alongside the Flurry session end.
        getDrameViaApplication().getSocialNets().getgPlusWrapper().stop();
    }

    @Override
    public void onClick(View v) {
        if (isSocialNetButtonClick(v)) {
            // A social button first calls release() on the social-net holder, and then the switch
            // starts that network's connect.
            getDrameViaApplication().getSocialNets().release();
        }
        switch (v.getId()) {
            case R.id.login:
                startLogin();
                break;
            case R.id.forgot_pass:
                startForgotPassword();
                break;
            case R.id.sign_up:
                startSignUp();
                break;
            case R.id.login_with_facebook:
                getDrameViaApplication().getSocialNets().getFacebookWrapper().connect(this);
                break;
            case R.id.login_with_gplus:
                getDrameViaApplication().getSocialNets().getgPlusWrapper().connect(this);
                break;
            case R.id.login_with_twitter:
                getDrameViaApplication().getSocialNets().getTwitterWrapper().connect(this);
                break;
            case R.id.login_with_vk:
                getDrameViaApplication().getSocialNets().getvKontakteWrapper().connect(this);
                break;
            default:
                break;
        }
    }

    private boolean isSocialNetButtonClick(View v) {
        return v.getId() == R.id.login_with_facebook || v.getId() == R.id.login_with_gplus || v.getId() == R.id.login_with_twitter || v.getId() == R.id.login_with_vk;
    }

    @Override
    public void onSocialNetConnected(SocialNetModel model) {
        // Both startFromSocialSignUpData and the wrappers, which get this activity through
        // connect(this), pass their result to the same callback.
        socialConnectedCallback.onSocialNetConnected(model);
    }

    private void startForgotPassword() {
        // Any flow other than PASSENGER is logged under the driver labels.
        if (getCurrentFlow() == Flow.PASSENGER) {
            FlurryAgent.logEvent("passenger tap forgot password");
            sendGoogle("passenger login", "passenger tap forgot password");
        } else {
            FlurryAgent.logEvent("driver tap forgot password");
            sendGoogle("driver login", "driver tap forgot password");
        }
        Intent i = new Intent(this, ForgotPasswordActivity.class);
        startActivity(i);
    }

    private void startSignUp() {
        if (getCurrentFlow() == Flow.PASSENGER) {
            FlurryAgent.logEvent("passenger registration login");
            sendGoogle("passenger login", "passenger registration login");
        } else {
            FlurryAgent.logEvent("driver registration login");
            sendGoogle("driver login", "driver registration login");
        }
        Intent i = new Intent(this, ChooseFlowDialogActivity.class);
        // Result code 122 comes back to onActivityResult, which opens the sign-up screen for the
        // current flow.
        startActivityForResult(i, 122);
    }

    private void startLogin() {
        // Invalid input does nothing and shows no message; valid input shows progress and starts
        // the token request.
        if (isInputsValid()) {
            generateToken(gcmLoginCallback);
        }
    }

    public void saveUserData(final LoginResponse response) {
        PrefUtils.saveEmail(this, login);
        PrefUtils.saveUserPassword(this, password);
        PrefUtils.saveXmppJid(this, response.getJid());
        // Sets the logged-in flag here, before the device-info request has answered.
        PrefUtils.setAlreadyLoggedIn(this, true);
        CardPaymentEnabledCache.getInstance(this).save(response.isCardPaymentEnabled());
        CompanyIdCache.getInstance(this).save(response.getCompanyId());
        // Sets the static token on CFGsonRequest before sendDeviceInfo is sent.
        CFGsonRequest.TOKEN = response.getToken();
        // The request is asynchronous, so the steps below run before its response arrives.
        sendDeviceInfo(response);
        // Login analytics are sent only while the counter is below 1, and sendMailByRole saves 1.
        // For example, 0 is logged and becomes 1, while 1 is skipped.
        if (LogedInCustomerCache.getInstance(this).get() < 1) {
            sendMailByRole(login, response.getRole());
        }
        if (response.getUnit() != null) {
            // The unit is stored by its enum name.
            PrefUtils.saveDistanceUnit(this, response.getUnit().name());
        }
        getReferralPromo();
        // The response role is applied to the flow only later, by setCurrentFlow in
        // handleSuccessfulLoginResponse.
        if (getDrameViaApplication().getCurrentFlow() == Flow.DRIVER) {
            FirstInAppWorkingOrderCache.getInstance(this).save(true);
        }
        LoginFromRegistrationCache.reset(this);
        IsAlreadyLoggedCache.getInstance(this).save(true);
    }

    private void sendMailByRole(String email, Role role) {
        // Any role other than PASSENGER is reported with the driver labels.
        if (role == Role.PASSENGER) {
            sendFlurryMail("passenger email", "passenger loged in", email);
            sendGoogle("passenger login", "passenger loged in");
        } else {
            sendFlurryMail("driver email", "driver loged in", email);
            sendGoogle("driver login", "driver loged in");
        }
        LogedInCustomerCache.getInstance(this).save(1);
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }
}
