/*
 * Confirms the user's phone number during signup. On each start it loads the stored phone from the
 * server. A CountryCodeRunnable on a worker thread receives that phone and this activity.
 * onCountryCode then fills the country-code spinner and number field on the UI thread and enables
 * the buttons. "Send again" validates the combined number with libphonenumber and puts it to the
 * server. "Confirm" posts the typed SMS code; on success it notifies the static callback, runs
 * flow-specific analytics or continues passenger signup, and finishes. Each request opens a
 * progress dialog keyed by TAG, which its listeners remove.
 */
package com.dramevia.android.activity.account.signup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.passenger.AddPaymentCardPassengerActivity;
import com.dramevia.android.activity.account.signup.runnable.CountryCodeRunnable;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.CardPaymentEnabledCache;
import com.dramevia.android.exception.ValidateException;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.SMSConfirmation;
import com.dramevia.android.rest.entity.UserPhone;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.IPhoneStatusValidate;
import com.dramevia.android.utils.UserStatusHelper;
import com.dramevia.android.utils.ValidationHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhoneConfirmationActivity extends BaseActivity implements OnClickListener {
  /**
   * Used as the tag for REST requests and as the key for the progress dialog.
   */
  public static final String TAG = PhoneConfirmationActivity.class.getSimpleName();

  private EditText code;
  private EditText mobile;
  private Spinner countryCode;
  private Button sendConfirmation;
  private Button requestConfirmation;
  private ValidationHelper validationHelper;
  private CountryCodeRunnable countryCodeRunnable;
  /**
   * Set by startSignUpActivity3 before the activity is launched, so the new instance can reach the
   * caller; each launch replaces the previous value.
   */
  private static IPhoneStatusValidate mCallback;

  /**
   * Finishes this screen when a "close_sign_up" broadcast arrives; registered in onCreate and
   * unregistered in onDestroy.
   */
  private BroadcastReceiver mTerminator = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signup3);
    getSupportActionBar().setTitle(R.string.signup_confirm);

    initViews();
    initValidationHelper();
    // Buttons stay disabled until onCountryCode has set the spinner adapter, since validation and
    // sending read the spinner's selected item.
    setControlsEnable(false);

    registerReceiver();
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");

    // Runs on every onStart, so returning to the screen reloads the stored phone and overwrites
    // any edits in the fields.
    getPhone();

    sendScreenGoogleAnalytics();
  }

  private void sendScreenGoogleAnalytics() {
    GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), getAnalyticsScreenName());
  }

  private String getAnalyticsScreenName() {
    String name = "";

    // Every flow other than DRIVER, including PASSENGER, reports the passenger screen name.
    switch (getCurrentFlow()) {
    case DRIVER:
      name = "PhoneConfirmationDriverActivity";
      break;
    default:
      name = "PhoneConfirmationPassengerActivity";
      break;
    }

    return name;
  }

  private void initValidationHelper() {
    validationHelper = new ValidationHelper(getApplicationContext());
  }

  private void initViews() {
    ImageView or = (ImageView) findViewById(R.id.ic_or);
    // Any language other than English gets the ic_or_ru drawable.
    if (!Locale.getDefault().getLanguage().equals("en")) {
      or.setBackgroundResource(R.drawable.ic_or_ru);
    } else {
      or.setBackgroundResource(R.drawable.ic_or);
    }
    sendConfirmation = (Button) findViewById(R.id.confirm);
    sendConfirmation.setOnClickListener(mSendConfirmationClickListener);
    requestConfirmation = (Button) findViewById(R.id.send_again);
    // The activity itself handles only this button; Confirm has its own listener below.
    requestConfirmation.setOnClickListener(this);
    mobile = (EditText) findViewById(R.id.mobile);
    mobile.setPadding((int) getResources().getDimension(R.dimen.common_padding_horizontal_xbig), 0, 0, 0);
    countryCode = (Spinner) findViewById(R.id.country_code);
    countryCode.setPadding((int) getResources().getDimension(R.dimen.common_padding_horizontal_xbig), 0, 0, 0);
    code = (EditText) findViewById(R.id.code);
    code.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
  }

  private void setControlsEnable(boolean isEnable) {
    sendConfirmation.setEnabled(isEnable);
    requestConfirmation.setEnabled(isEnable);
  }

  private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("close_sign_up");
    registerReceiver(mTerminator, intentFilter);
  }

  @Override
  public void onClick(View v) {
    // Only requestConfirmation uses this listener, so every call here is a resend.
    resetPhone();
  }

  private void resetPhone() {
    try {
      checkPhoneValid();
      sendPhone();
    } catch (ValidateException e) {
      // On a validation failure the phone is not sent and only the alert is shown.
      DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), e.getErrorMessage(),
          110);
    }
  }

  public void checkPhoneValid() throws ValidateException {
    // Joins spinner text and typed digits, e.g. "+44" and "2079460000" give "+442079460000"; the
    // 30-character limit applies to this joined string.
    String phone = countryCode.getSelectedItem().toString() + mobile.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      throw new ValidateException(validationHelper.PHONE + " " + validationHelper.SHOULD_NOT_BE_EMPTY);
    }
    if (phone.length() > 30)
      throw new ValidateException(validationHelper.PHONE + " "
          + getString(R.string.field_over_long_error, 30));

    // Parsing can also throw ValidateException, which reaches the caller just like the checks
    // above.
    PhoneNumber numberProto = createPhoneNumber(phone);

    if (!PhoneNumberUtil.getInstance().isValidNumber(numberProto)) {
      throw new ValidateException(getString(R.string.phone_check));
    }

  }

  private PhoneNumber createPhoneNumber(String phone) throws ValidateException {
    // Strips "+" to get the calling code, e.g. "+44" becomes 44 and maps to region "GB". Because
    // the parsed string starts with "+", libphonenumber reads the code from the string itself and
    // uses this region only as the default.
    String codeStr = countryCode.getSelectedItem().toString().replace("+", "");
    int code = Integer.parseInt(codeStr);
    PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
    String regionCodeForCountryCode = instance.getRegionCodeForCountryCode(code);
    PhoneNumber numberProto = null;
    try {
      numberProto = instance.parse(phone, regionCodeForCountryCode);
    } catch (NumberParseException e) {
      throw new ValidateException(getString(R.string.phone_check));
    }

    return numberProto;
  }

  /**
   * The dialog opened here is removed by onCountryCode on success or by the error listener; the
   * success listener does not remove it.
   */
  private void getPhone() {
    ProgressDialogActivity.startProgressDialog(this, TAG);
    RestHelper restHelper = getRestHelper();

    Listener<UserPhone> listener = new Listener<UserPhone>() {
      @Override
      public void onResponse(UserPhone phone) {
        // Calls kill on any earlier runnable before starting a new one, e.g. when onStart runs
        // again.
        if (countryCodeRunnable != null) {
          countryCodeRunnable.kill();
        }
        // onCountryCode posts its work with runOnUiThread, so it can be called from this worker
        // thread.
        countryCodeRunnable = new CountryCodeRunnable(PhoneConfirmationActivity.this, phone.getPhone());
        Thread task = new Thread(countryCodeRunnable);
        task.start();
      }
    };

    restHelper.getUserPhone(TAG, listener, new ErrorListenerCF() {
      @Override
      public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(PhoneConfirmationActivity.this);
      }
    });

  }

  /**
   * Builds the same joined string that checkPhoneValid just validated.
   */
  private void sendPhone() {
    ProgressDialogActivity.startProgressDialog(this, TAG);
    UserPhone userPhone = new UserPhone();
    userPhone.setPhone(countryCode.getSelectedItem().toString() + mobile.getText().toString());
    RestHelper restHelper = getRestHelper();
    Listener<Message> listener = new Listener<Message>() {

      @Override
      public void onResponse(Message response) {
        ProgressDialogActivity.removeProgressDialog(PhoneConfirmationActivity.this);
      }
    };

    restHelper.putUserPhone(TAG, listener, new ErrorListenerCF() {

      @Override
      public void onErrorResponse(CFRestError error) {
        // Zero means no message; any other value is used as a string resource id for the alert.
        int errorMessageIdSMS = error.getErrorResponse().getErrorMessageIdSMS();
        if (errorMessageIdSMS != 0) {
          DialogUtils.showAlert(PhoneConfirmationActivity.this, getString(R.string.attention),
              getString(errorMessageIdSMS));
        }

        ProgressDialogActivity.removeProgressDialog(PhoneConfirmationActivity.this);
        // After a failed put, the stored phone is reloaded, replacing what the user typed.
        getPhone();
      }
    }, userPhone);
  }

  @Override
  protected void onDestroy() {
    if (mTerminator != null)
      unregisterReceiver(mTerminator);
    super.onDestroy();
  }

  /**
   * The callback must be passed here because it is stored statically rather than in the Intent.
   */
  public static void startSignUpActivity3(Activity context, IPhoneStatusValidate callback) {
    mCallback = callback;
    Intent intent = new Intent(context, PhoneConfirmationActivity.class);
    context.startActivity(intent);
  }

  private OnClickListener mSendConfirmationClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isInputValid()) {
        sendConfirmation();
      }
    }
  };

  private boolean isInputValid() {
    // Only checks that the code is non-empty; whether it is correct is decided by the server's
    // response.
    return !TextUtils.isEmpty(code.getText().toString());
  }

  private void sendConfirmation() {
    ProgressDialogActivity.startProgressDialog(this, TAG);

    RestHelper restHelper = getRestHelper();
    Listener<Message> listener = new Listener<Message>() {

      @Override
      public void onResponse(Message message) {
        ProgressDialogActivity.removeProgressDialog(PhoneConfirmationActivity.this);

        // The blocked flag is cleared and the callback notified only when a callback was supplied.
        if (mCallback != null) {
          UserStatusHelper.isBlocked(PhoneConfirmationActivity.this, false);
          mCallback.onCheckPhoneValid();
        }
        // A registration stage of zero or below skips both the driver analytics and the passenger
        // continuation.
        if (getCurrentFlow() == Flow.DRIVER) {
          if (CurrentRegistrationStageCache.getInstance(PhoneConfirmationActivity.this).get() > 0)
            sendAnalyticsDriver();
        }
        if (getCurrentFlow() == Flow.PASSENGER) {
          if (CurrentRegistrationStageCache.getInstance(PhoneConfirmationActivity.this).get() > 0)
            continuePassengerRegistration();
        }

        // Finishes in every success case, after the card screen has been started where it applies.
        finish();
      }
    };

    restHelper.sendSMSConfirmation(TAG, listener, new ErrorListenerCF() {
      @Override
      public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(PhoneConfirmationActivity.this);
        // Every error gives the same toast and leaves the screen open so the user can retry.
        Toast.makeText(PhoneConfirmationActivity.this, R.string.code_reg, Toast.LENGTH_SHORT).show();
      }
    }, new SMSConfirmation(code.getText().toString()));
  }

  private void continuePassengerRegistration() {
    sendAnalyticsPassenger();
    // Opens the card screen only when card payment is enabled; otherwise the screen just finishes.
    if (CardPaymentEnabledCache.getInstance(this).get()) {
      AddPaymentCardPassengerActivity.startSignUp(this);
    }
  }

  private void sendAnalyticsPassenger() {
    sendFlurryPassenger();
    sendGooglePassenger();
  }

  private void sendFlurryPassenger() {
    Map<String, String> params = new HashMap<String, String>();
    // The event carries a single parameter with the value "1".
    params.put("registration submit", String.valueOf(1));
    FlurryAgent.logEvent("passenger registration step 3", params);
  }

  private void sendGooglePassenger() {
    getDrameViaApplication().getTracker().send(
        new HitBuilders.EventBuilder().setCategory("passenger registration process")

        .setAction("step3 tap registration submit").build());
  }

  private void sendAnalyticsDriver() {
    sendFlurryDriver();
    sendGoogleDriver();
  }

  private void sendFlurryDriver() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("ok", String.valueOf(1));
    FlurryAgent.logEvent("Driver registration without moderation finished", params);
  }

  private void sendGoogleDriver() {
    getDrameViaApplication().getTracker().send(
        new HitBuilders.EventBuilder().setCategory("Driver registration process")

        .setAction("Driver registration without moderation finished").setLabel("tap ok").build());

    // Also reports a screen view under a separate name that marks the end of driver registration.
    GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), "DriverRegistrationWithoutModerationFinishedActivity");
  }

  @Override
  public void onBackPressed() {
    // Back shows a notice and closes the screen instead of doing the default back navigation.
    DialogUtils.showAlert(this, getString(R.string.attention), getString(R.string.login_sms_confirmation));
    finish();
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);

    // The worker is stopped when the screen leaves the foreground; the next onStart starts a fresh
    // one through getPhone.
    if (countryCodeRunnable != null) {
      countryCodeRunnable.kill();
    }
  }

  /**
   * Gets the country-code list, the local number and the index of the code to select. On the UI
   * thread it fills the fields, enables both buttons and closes the dialog opened in getPhone.
   */
  public void onCountryCode(final ArrayList<String> codes, final String phone, final int position) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mobile.setText(phone);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(PhoneConfirmationActivity.this,
            android.R.layout.simple_list_item_1, codes);
        countryCode.setAdapter(arrayAdapter);
        countryCode.setSelection(position);

        setControlsEnable(true);
        ProgressDialogActivity.removeProgressDialog(PhoneConfirmationActivity.this);
      }
    });
  }

}
