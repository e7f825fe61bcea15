/*
 * Runs the second sign-up step, where the user enters an email and a password that are checked as
 * they are typed and then confirmed with the server when Next is tapped. Text watchers keep
 * validity flags and warning messages up to date, and isFormValid reads that shared state. A
 * failed check shows an alert and adds the message to a running error log. A successful server
 * check calls continueRegistration, which forwards the earlier extras plus email and password to
 * SignUpDriverActivity3 and sends analytics. When a social network model arrives in the intent, a
 * random password is filled in and the password fields are hidden; a "close_sign_up" broadcast
 * finishes the screen.
 */
package com.dramevia.android.activity.account.signup.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.info.AgreementActivity;
import com.dramevia.android.activity.account.signup.input.CheckUserValidInput;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class SignUpDriverActivity2 extends BaseActivity {

  public static final String TAG = SignUpDriverActivity2.class.getSimpleName();
  public static final String EMAIL = "email";
  public static final String PASSWORD = "password";
  private ValidationHelper mVl;
  private EditText mPassword;
  private EditText mEmail;
  private boolean isPasswordOk;
  private boolean isEmailOk;
  private String mFirstName;
  private String mLastName;
  private String mPhone;
  private String mPassWarnMsg;
  private String mEmailMsg;
  private EditText mPasswordRepeat;
  /**
   * Log of validation failures for this screen, reset to "" in onCreate; each failed Next tap
   * appends "; " plus the alert text, so two failures give "; m1; m2". It is sent to both Flurry
   * and Google Analytics.
   */
  private String errorsOverRegistration;
  /**
   * Acts as a 0/1 flag: 0 until the learn-more row opens AgreementActivity, then 1. It is sent as
   * a string in the Flurry params and also decides whether the Google terms event is sent.
   */
  private int isTermOfUsageSelected;
  private int sendAgainRegistration;
  private SocialNetModel socialModel;

  /**
   * Finishes this screen when the "close_sign_up" broadcast arrives; it is registered at the end
   * of onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver mTerminator = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };
  private Pattern pattern = Patterns.EMAIL_ADDRESS;
  /**
   * Sets isEmailOk and mEmailMsg after every edit: empty text gives the "should not be empty"
   * message, text that Patterns.EMAIL_ADDRESS does not fully match gives enter_valid_email, and
   * anything else clears the message.
   */
  private TextWatcher mEmailWatcher = new ValidationHelper.RegistrationFieldWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      String email = s.toString();
      if (TextUtils.isEmpty(email)) {
        isEmailOk = false;
        mEmailMsg =
            getString(R.string.field) + " " + mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY;
        return;
      }
      if (!pattern.matcher(email).matches()) {
        isEmailOk = false;
        mEmailMsg = getString(R.string.enter_valid_email);
        return;
      }
      isEmailOk = true;
      mEmailMsg = "";
    }
  };
  /**
   * Attached to both the password and the repeat field, so isPasswordOk reflects whichever field
   * was edited last. Lengths 6 to 50 inclusive pass; for example, 5 characters gives the
   * at-least-6 message and 51 gives the over-50 message. Whether the two fields match is checked
   * later, in isFormValid.
   */
  private TextWatcher mPasswordWatcher = new ValidationHelper.RegistrationFieldWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      String curPass = s.toString();
      if (TextUtils.isEmpty(curPass)) {
        mPassWarnMsg =
            getString(R.string.field) + " " + mVl.PASSWORD + " " + mVl.SHOULD_NOT_BE_EMPTY;
        isPasswordOk = false;
      } else if (curPass.length() < 6) {
        mPassWarnMsg = mVl.PASSWORD
            + " "
            + getString(R.string.field_least_long_error)
            + " "
            + 6
            + " "
            + getString(R.string.symbols);
        isPasswordOk = false;
      } else if (curPass.length() > 50) {
        isPasswordOk = false;
        mPassWarnMsg = mVl.PASSWORD
            + " "
            + getString(R.string.field_over_long_error)
            + " "
            + 50
            + " "
            + getString(R.string.symbols);
      } else {
        isPasswordOk = true;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Passenger and driver flows share this screen but use different layouts; both must contain
    // the view ids looked up below.
    if (getCurrentFlow().equals(Flow.PASSENGER)) {
      setContentView(R.layout.activity_signup2);
    } else {
      setContentView(R.layout.activity_signup_driver_2);
    }

    errorsOverRegistration = "";
    getSupportActionBar().setTitle(R.string.free_sigh_up);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setCustomView(R.layout.action_bar_next);
    initCustomView(getSupportActionBar().getCustomView());
    mPassword = (EditText) findViewById(R.id.password);
    mPassword.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
    mPassword.addTextChangedListener(mPasswordWatcher);
    mPasswordRepeat = (EditText) findViewById(R.id.pass_double);
    mPasswordRepeat.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
    mPasswordRepeat.addTextChangedListener(mPasswordWatcher);
    mEmail = (EditText) findViewById(R.id.email);
    mEmail.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
    mEmail.addTextChangedListener(mEmailWatcher);
    Intent i = getIntent();
    if (i != null) {
      Bundle args = i.getExtras();
      if (args != null) {
        mFirstName = args.getString("first_name");
        mLastName = args.getString("last_name");
        mPhone = args.getString("phone");
      }
      checkSocialModelFromIntent();
    }

    // mVl must exist before any text is set programmatically, because the watchers registered
    // above read mVl.EMAIL and mVl.PASSWORD when they fire.
    mVl = new ValidationHelper(getApplicationContext());
    // Both flags start false, so these default messages are what the alert shows if Next is tapped
    // before the user types anything.
    mEmailMsg = getString(R.string.field) + " " + mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY;
    mPassWarnMsg = getString(R.string.field) + " " + mVl.PASSWORD + " " + mVl.SHOULD_NOT_BE_EMPTY;
    // Must run after mVl is created and the watchers are attached, because its setText calls go
    // through the watchers and set isPasswordOk and isEmailOk.
    replaceUserParametersFromModel();
    RelativeLayout rl = (RelativeLayout) findViewById(R.id.learn_more);
    rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SignUpDriverActivity2.this, AgreementActivity.class);
        startActivity(intent);
        isTermOfUsageSelected = 1;
      }
    });
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("close_sign_up");
    registerReceiver(mTerminator, intentFilter);
  }

  private void checkSocialModelFromIntent() {
    if (getIntent().getExtras() != null
        && getIntent().getExtras().getParcelable("social_net_model") != null) {
      socialModel = getIntent().getExtras().getParcelable("social_net_model");
    }
  }

  /**
   * For social sign-up, fills both password fields with UUID.randomUUID().toString(). That string
   * is 36 characters, which falls within the 6 to 50 range, and because both fields hold the same
   * value the match check also passes. The email is filled in only when the model provides a
   * non-empty one.
   */
  private void replaceUserParametersFromModel() {
    if (socialModel != null) {
      // The social network's user id is public, so the hidden password is a random one.
      String password = UUID.randomUUID().toString();
      mPassword.setText(password);
      mPasswordRepeat.setText(password);
      if (!TextUtils.isEmpty(socialModel.getEmail())) {
        mEmail.setText(socialModel.getEmail());
      }
      //disable password editbox for click (do not replace)
      mPassword.setEnabled(false);
      mPasswordRepeat.setEnabled(false);

      findViewById(R.id.pass_container_double).setVisibility(View.GONE);
      findViewById(R.id.pass_container).setVisibility(View.GONE);
      findViewById(R.id.password_double_).setVisibility(View.GONE);
      findViewById(R.id.password_double_).setVisibility(View.GONE);
      findViewById(R.id.password_title).setVisibility(View.GONE);
    }
  }

  private void initCustomView(View v) {
    LinearLayout next = (LinearLayout) v.findViewById(R.id.next);
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isFormValid()) {
          checkValidUser();
        }
      }
    });
  }

  /**
   * Shows a progress dialog, then sends the email, password and current flow name as role to the
   * server. Success dismisses the dialog and moves on to the next step. On error the dialog is
   * always dismissed, but only codes 1009 and 1008 produce a toast; any other code leaves the user
   * on this screen with no message.
   */
  private void checkValidUser() {
    ProgressDialogActivity.startProgressDialog(this, TAG);
    CheckUserValidInput input = new CheckUserValidInput();
    input.setEmail(mEmail.getText().toString());
    input.setPassword(mPassword.getText().toString());
    input.setRole(getDrameViaApplication().getCurrentFlow().getName());

    getRestHelper().checkUserValid(TAG, new Response.Listener() {
          @Override
          public void onResponse(Object o) {
            ProgressDialogActivity.removeProgressDialog(SignUpDriverActivity2.this);
            continueRegistration();
          }
        },
        new ErrorListenerCF() {
          @Override
          public void onErrorResponse(CFRestError error) {
            ProgressDialogActivity.removeProgressDialog(SignUpDriverActivity2.this);
            if (error.getErrorResponse().getErrorCode() == 1009) {
              showMessage(R.string.username_in_use);
            }
            if (error.getErrorResponse().getErrorCode() == 1008) {
              showMessage(R.string.username_in_use_but_password_incorrect);
            }
          }
        }, input);
  }

  /**
   * Copies every incoming extra into a new Bundle, so values from step 1 such as first_name,
   * last_name and phone carry forward, then adds email and password. The email is saved to
   * preferences only when no social provider is cached. Analytics are sent after the next activity
   * starts.
   */
  private void continueRegistration() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("terms of use reading", String.valueOf(isTermOfUsageSelected));
    params.put("errors", errorsOverRegistration);

    if (!SocialProviderCache.getInstance(this).exist()) {
      PrefUtils.saveEmail(this, mEmail.getText().toString());
    }
    Intent i = new Intent(this, SignUpDriverActivity3.class);
    Bundle args = new Bundle(getIntent().getExtras());
    args.putString(EMAIL, mEmail.getText().toString());
    args.putString(PASSWORD, mPassword.getText().toString());
    if (socialModel != null) {
      i.putExtra("social_net_model", socialModel);
    }
    i.putExtras(args);
    startActivity(i);

    boolean isPassenger = getCurrentFlow().equals(Flow.PASSENGER);
    sendFlurryAnalytics(params,
        isPassenger ? "passenger registration step 2" : "driver registration step 2");
    String category = isPassenger ? "Passenger registration process" : "Driver registration process";
    String action = "step2 terms of use reading";
    sendGoogleAnalytics(category, action);
  }

  /**
   * Logs the event only while the cached registration stage is below 2, then stores 2. Returning
   * to this step later does not log it a second time.
   */
  private void sendFlurryAnalytics(final Map<String, String> params, final String key) {
    if (CurrentRegistrationStageCache.getInstance(this).get() < 2) {
      FlurryAgent.logEvent(key, params);
      CurrentRegistrationStageCache.getInstance(this).save(2);
    }
  }

  /**
   * Sends the terms-reading event only when the learn-more row was opened. The errors event is
   * sent every time, labelled with the accumulated log, which may be "".
   */
  private void sendGoogleAnalytics(final String category, final String action) {
    if (isTermOfUsageSelected == 1) {
      getDrameViaApplication().getTracker()
          .send(new HitBuilders.EventBuilder()
              .setCategory(category)
              .setAction(action)
              .build());
    }
    getDrameViaApplication().getTracker()
        .send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction("step2 errors")
            .setLabel(errorsOverRegistration)
            .build());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Opens a Flurry session for this activity, which onStop closes.
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    sendScreenGoogleAnalytics();
  }

  private void sendScreenGoogleAnalytics() {
    GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), getAnalyticsScreenName());
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  @Override
  protected void onDestroy() {
    if (mTerminator != null) {
      unregisterReceiver(mTerminator);
    }

    super.onDestroy();
  }

  /**
   * Only DRIVER gets the driver screen name; PASSENGER and any other flow fall through to the
   * passenger name.
   */
  private String getAnalyticsScreenName() {
    String s;
    switch (getCurrentFlow()) {
      case DRIVER:
        s = "SignUpDriverActivity2";
        break;
      case PASSENGER:
      default:
        s = "SignUpPassengerActivity2";
    }
    return s;
  }

  /**
   * The match check runs only when the last-edited field passed on its own. For example, "secret1"
   * and "secret2" turn the flag false and swap in the equality message. Because the flag stays
   * false until a password field is edited again, the next Next tap fails too. On failure the
   * combined email and password message is shown and appended to the error log.
   */
  private boolean isFormValid() {
    if (isPasswordOk && !mPassword.getText()
        .toString()
        .equals(mPasswordRepeat.getText().toString())) {
      isPasswordOk = false;
      mPassWarnMsg = mVl.PASSWORD_EQUAL_ERROR;
    }
    boolean res = isEmailOk && isPasswordOk;

    if (!(res)) {
      String msg = ValidationHelper.generateValidationMsg(mEmailMsg, mPassWarnMsg);
      DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), msg,
          Gravity.NO_GRAVITY);
      errorsOverRegistration += "; " + msg;
    }
    return res;
  }

  private void showMessage(int resourceError) {
    Toast.makeText(getApplicationContext(), resourceError, Toast.LENGTH_LONG).show();
  }
}
