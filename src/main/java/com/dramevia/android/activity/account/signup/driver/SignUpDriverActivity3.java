/*
 * Runs the third driver sign-up step, which collects a driver licence number and an optional
 * licence photo. A text watcher keeps a validity flag and message for the number, and Next checks
 * that flag before opening SignUpDriverActivity4 with the earlier extras plus the number. A picked
 * photo is decoded, saved internally and shown, and its file path is kept in the instance state so
 * the preview survives re-creation. Analytics are sent at most once per registration stage, and
 * pressing back records a step backward in a cache.
 */
package com.dramevia.android.activity.account.signup.driver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.cache.StepBackwardCache;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.ValidationHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SignUpDriverActivity3 extends BaseActivity {

  /**
   * Passed to ImagePicker in onResume and checked in onActivityResult to recognise the licence
   * photo result.
   */
  public final static int SELECT_PICTURE_REQUEST_CODE_LICENSE = 134;
  private BroadcastReceiver mTerminator = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };
  private ImageView mLicensePhoto;
  private EditText mDriverLicenseText;
  private ValidationHelper mVl;
  private boolean isLicenseIdOk;
  private String mLicenseIdMsg;
  /**
   * Set only when the picker result carries a "picture" path; a result that supplies only a URI
   * leaves the previous value unchanged.
   */
  private String filePath;
  private String errorsOverRegistration;
  private SocialNetModel socialModel;
  /**
   * Checks run in order, and the first failure sets the message and returns: empty, then longer
   * than 50 characters, then disallowed characters. Only text passing all three sets the flag true
   * and clears the message.
   */
  private TextWatcher mLicenseIDWatcher = new ValidationHelper.RegistrationFieldWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      final String fitstName = s.toString();
      if (TextUtils.isEmpty(fitstName)) {
        isLicenseIdOk = false;
        mLicenseIdMsg = getString(R.string.field)
            + " "
            + mVl.LICENSE_ID
            + " "
            + mVl.SHOULD_NOT_BE_EMPTY;
        return;
      }
      if (fitstName.length() > 50) {
        isLicenseIdOk = false;
        mLicenseIdMsg = mVl.LICENSE_ID
            + " "
            + getString(R.string.field_over_long_error)
            + " "
            + 50
            + " "
            + getString(R.string.symbols);
        return;
      }

      // Accepts only Unicode letters, decimal digits, whitespace, underscore and hyphen; for
      // example, "AB-12 34" passes and "AB.12" fails.
      if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
        isLicenseIdOk = false;
        mLicenseIdMsg = getString(R.string.letters_and_digits) + " " + mVl.LICENSE_ID;
        return;
      }
      isLicenseIdOk = true;
      mLicenseIdMsg = "";
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signup_driver_3);
    getSupportActionBar().setTitle(R.string.free_sigh_up);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setCustomView(R.layout.action_bar_next);
    initCustomView(getSupportActionBar().getCustomView());
    mLicensePhoto = (ImageView) findViewById(R.id.driver_license_photo_container);
    errorsOverRegistration = "";
    mDriverLicenseText = (EditText) findViewById(R.id.driver_license);
    mDriverLicenseText.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
    mDriverLicenseText.addTextChangedListener(mLicenseIDWatcher);
    mVl = new ValidationHelper(getApplicationContext());
    mLicenseIdMsg =
        getString(R.string.field) + " " + mVl.LICENSE_ID + " " + mVl.SHOULD_NOT_BE_EMPTY;

    // Restores the preview from the saved path after the activity is re-created.
    if (savedInstanceState != null) {
      filePath = savedInstanceState.getString("filepath");
      if (filePath != null) {
        BitmapUtils.machSquareBitmapToImage(mLicensePhoto,
            BitmapUtils.decodeAndResizeFile(new File(filePath)));
      }
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("close_sign_up");
    registerReceiver(mTerminator, intentFilter);
    checkSocialModelFromIntent();
  }

  private void checkSocialModelFromIntent() {
    if (getIntent().getExtras() != null && getIntent().getExtras()
        .getParcelable("social_net_model") != null) {
      socialModel = getIntent().getExtras().getParcelable("social_net_model");
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Attaches a new ImagePicker as the photo click listener each time the activity resumes.
    mLicensePhoto.setOnClickListener(new ImagePicker(SELECT_PICTURE_REQUEST_CODE_LICENSE, this));
  }

  private void initCustomView(View v) {
    LinearLayout next = (LinearLayout) v.findViewById(R.id.next);
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isFormValid()) {
          Intent i = new Intent(SignUpDriverActivity3.this, SignUpDriverActivity4.class);
          // Copies all extras from step 2, including email and password, so they reach step 4
          // together with the licence number.
          Bundle args = new Bundle(getIntent().getExtras());
          args.putString("driver_license_number",
              mDriverLicenseText.getText().toString());
          i.putExtras(args);
          if (socialModel != null) {
            i.putExtra("social_net_model", socialModel);
          }
          // Analytics run only while the cached stage is below 3; sendFlurry then stores 3, so
          // repeated Next taps send nothing more. They are sent before the next activity starts.
          if (CurrentRegistrationStageCache.getInstance(SignUpDriverActivity3.this).get() < 3) {
            sendAnalytics();
          }
          startActivity(i);
        }
      }
    });
  }

  private void sendAnalytics() {
    sendFlurry();
    sendGoogle();
  }

  private void sendFlurry() {
    Map<String, String> params = new HashMap<String, String>();
    // Reports the step-backward flag that onBackPressed sets through StepBackwardCache.
    params.put("step backward", String.valueOf(StepBackwardCache
        .getInstance(SignUpDriverActivity3.this)
        .get()));
    params.put("errors", errorsOverRegistration);

    FlurryAgent.logEvent("Driver registration step 3", params);
    CurrentRegistrationStageCache.getInstance(SignUpDriverActivity3.this).save(3);
  }

  private void sendGoogle() {
    getDrameViaApplication().getTracker()
        .send(new HitBuilders.EventBuilder()
            .setCategory("Driver registration process")
            .setAction("step3 errors")
            .setLabel(errorsOverRegistration)
            .build());
  }

  @Override
  protected void onDestroy() {
    if (mTerminator != null) {
      unregisterReceiver(mTerminator);
    }

    super.onDestroy();
  }

  /**
   * On failure, shows the current licence message in an alert and appends it to the error log,
   * which sendFlurry and sendGoogle report.
   */
  private boolean isFormValid() {
    if (!isLicenseIdOk) {
      String msg = ValidationHelper.generateValidationMsg(mLicenseIdMsg);
      DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), msg,
          Gravity.NO_GRAVITY);
      errorsOverRegistration += "; " + msg;
    }
    return isLicenseIdOk;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result with a "picture" extra is decoded from that file and its path is remembered.
    // Otherwise the bitmap is decoded from the returned URI and resized with 400 as the size. A
    // null bitmap leaves the preview unchanged.
    if (resultCode == Activity.RESULT_OK && (requestCode == SELECT_PICTURE_REQUEST_CODE_LICENSE)) {
      Bitmap bitmap = null;
      if (data.getStringExtra("picture") != null) {
        filePath = data.getStringExtra("picture");
        bitmap =
            BitmapUtils.decodeAndResizeFile(new File(data.getStringExtra("picture")));
      } else {
        bitmap = BitmapUtils.createResize(BitmapUtils.decodeUri(this, data.getData()), 400);
      }
      if (bitmap != null) {
        if (requestCode == SELECT_PICTURE_REQUEST_CODE_LICENSE) {
          // Writes the bitmap to internal storage as license_tmp.png before showing it in the
          // square preview.
          BitmapUtils.saveImageInternal(getApplicationContext(), bitmap, "license_tmp.png");
          BitmapUtils.machSquareBitmapToImage(mLicensePhoto, bitmap);
        }
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Stores the photo path, which may be null, so onCreate can restore the preview.
    outState.putString("filepath", filePath);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onBackPressed() {
    // Marks that the user stepped back before leaving; step 3's Flurry event later reports this
    // flag.
    StepBackwardCache.getInstance(this).saveTrue();
    super.onBackPressed();
  }
}
