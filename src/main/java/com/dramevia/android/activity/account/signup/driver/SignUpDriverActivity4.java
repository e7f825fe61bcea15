/*
 * Collects the car details for the fourth driver sign-up step (model, registration number, seat
 * count, production year and a photo), checks them, and submits the whole driver registration.
 * Three text watchers keep a pass flag and warning text per field current as the user types, and
 * the Next button reads those flags before calling registerDriver. Names, contact data and
 * password come from intent extras, while the driver, licence and car pictures are read back from
 * internal storage by file name. On success the temp images are deleted and the login screen
 * opens; a "close_sign_up" broadcast finishes the screen at any time.
 */
package com.dramevia.android.activity.account.signup.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.login.cache.LoginFromRegistrationCache;
import com.dramevia.android.activity.account.login.cache.SocialEmailCache;
import com.dramevia.android.activity.account.login.cache.SocialImageUrlCache;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.login.cache.SocialUserIdCache;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.SpinnerHintAdapter;
import com.dramevia.android.utils.UserStatusHelper;
import com.dramevia.android.utils.ValidationHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class SignUpDriverActivity4 extends BaseActivity {
    public static final String TAG = SignUpDriverActivity4.class.getSimpleName();
    /**
     * Request code passed to ImagePicker and matched again in onActivityResult to tell the
     * car-photo result apart from others.
     */
    private static final int SELECT_PICTURE_REQUEST_CODE = 0x85;

    private EditText mCarModel;
    private EditText mRegNumber;
    private EditText mCarSeats;
    private ImageView mCarPhoto;

    private String mFirstName;
    private String mLastName;
    private String mPhone;

    private String mPassword;
    private String mEmail;
    private String mDriverLicenseNumber;

    /**
     * These flags start false, so a field the user never typed in fails isFormValid until its
     * watcher has run and accepted it.
     */
    private boolean isNumberOfSeatsOk;
    private boolean isModelOk;
    private boolean isRegNumberOk;

    /**
     * Each holds the message shown for its field if validation fails; an empty string means the
     * field passed.
     */
    private String mModelWarnMsg;
    private String mRegNumberWarnMsg;
    private String mNumberOfSeatsWarnMsg;
    private String mCarYearWarnMsg;
    private ValidationHelper mVl;
    private Spinner mCarYear;
    private String filePath;
    private ArrayList<String> productionDates;

    /**
     * Finishes this screen when any component sends the "close_sign_up" broadcast; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mTerminator = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Set only when the intent carries a "social_net_model" parcelable; null means a plain
     * sign-up, and the provider getters then send empty strings.
     */
    private SocialNetModel socialModel;

    //needed for analytics
    private String errorsOverRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_driver_4);
        //init action bar
        getSupportActionBar().setTitle(R.string.free_sigh_up);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_next);
        initCustomView(getSupportActionBar().getCustomView());

        // Cleared for each new activity instance, then grows by one "; "-prefixed message for each
        // failed Next press.
        errorsOverRegistration = "";

        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                mFirstName = args.getString("first_name");
                mLastName = args.getString("last_name");
                mPhone = args.getString("phone");
                mPassword = args.getString("password");
                mEmail = args.getString("email");
                mDriverLicenseNumber = args.getString("driver_license_number");
            }
        }
        mCarSeats = (EditText) findViewById(R.id.number_of_seats);
        mCarSeats.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mCarSeats.addTextChangedListener(mSeatsWatcher);

        mCarModel = (EditText) findViewById(R.id.car_model);
        mCarModel.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mCarModel.addTextChangedListener(mModelWatcher);

        mRegNumber = (EditText) findViewById(R.id.registration_number);
        mRegNumber.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mRegNumber.addTextChangedListener(mRegNumberWatcher);

        mCarPhoto = (ImageView) findViewById(R.id.car_photo);
        // After a restart the photo is redrawn from the path saved in onSaveInstanceState; a photo
        // that was picked by URI has no stored path and is not redrawn here.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filepath");
            if (filePath != null) {
                BitmapUtils.machSquareBitmapToImage(mCarPhoto, BitmapUtils.decodeAndResizeFile(new File(filePath)));
            }
        }

        mCarYear = (Spinner) findViewById(R.id.production_date);
        mCarYear.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);

        productionDates = new ArrayList<String>();

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        int curYear = cal.get(Calendar.YEAR);

        // Years run from 1990 up to and including the current year, as strings in ascending order.
        for (int i = 1990; i <= curYear; i++) {
            productionDates.add(String.valueOf(i));
        }

        // The hint text goes last, so its index is always size - 1. With years 1990 to 1992 the
        // list is [1990, 1991, 1992, hint], size 4, hint at index 3.
        productionDates.add(getString(R.string.car_year));

        SpinnerHintAdapter adapter = new SpinnerHintAdapter(this, android.R.layout.simple_list_item_1, productionDates);
        mCarYear.setAdapter(adapter);

        // Starting on the hint is what isYearNotSelected detects, so the user must pick a real
        // year before Next succeeds.
        mCarYear.setSelection(productionDates.size() - 1);

        mVl = new ValidationHelper(getApplicationContext());
        // Preset to the "should not be empty" text so that fields never touched report that
        // message, matching their false flags.
        mModelWarnMsg = getString(R.string.field) + " " + mVl.MODEL + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mRegNumberWarnMsg = getString(R.string.field) + " " + mVl.REG_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mNumberOfSeatsWarnMsg = getString(R.string.field) + " " + mVl.SEATS_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mCarYearWarnMsg = getString(R.string.field) + " " + mVl.YEAR + " " + mVl.SHOULD_NOT_BE_EMPTY;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_sign_up");
        registerReceiver(mTerminator, intentFilter);

        checkSocialModelFromIntent();
    }

    private void initCustomView(View v) {
        LinearLayout next = (LinearLayout) v.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is submitted only when isFormValid passes; otherwise it has already
                // shown an alert and nothing is sent.
                if (isFormValid()) {
                    // Analytics for this step fire only while the stored stage is below 4;
                    // sendFlurry then saves 4, so later presses or retries do not log the step
                    // again.
                    if (CurrentRegistrationStageCache.getInstance(SignUpDriverActivity4.this).get() < 4) {
                        sendAnalytics();
                    }
                    registerDriver();
                }
            }
        });
    }

    private void sendAnalytics() {
        sendFlurry();
        sendGoogle();
    }

    /**
     * Logs the accumulated validation errors with the step event, then records stage 4 in the
     * stage cache.
     */
    private void sendFlurry() {
        Map<String, String> params = new HashMap<>();
        params.put("errors", errorsOverRegistration);
        FlurryAgent.logEvent("Driver registration step 4", params);
        CurrentRegistrationStageCache.getInstance(this).save(4);
    }

    private void sendGoogle() {
        getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Driver registration process")
                .setAction("step4 errors")
                .setLabel(errorsOverRegistration)
                .build());
    }

    private void checkSocialModelFromIntent() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("social_net_model") != null) {
            socialModel = getIntent().getExtras().getParcelable("social_net_model");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens an analytics session for each start; onStop ends it, so the two calls stay paired
        // across the visible lifetime.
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
        // The click listener is attached again on every resume; ImagePicker gets the request code
        // that onActivityResult checks.
        mCarPhoto.setOnClickListener(new ImagePicker(SELECT_PICTURE_REQUEST_CODE, this));
    }

    @Override
    protected void onDestroy() {
        // Paired with registerReceiver in onCreate; unregistering first keeps the receiver from
        // outliving the activity.
        if (mTerminator != null) {
            unregisterReceiver(mTerminator);
        }
        super.onDestroy();
    }

    private TextWatcher mSeatsWatcher = new ValidationHelper.RegistrationFieldWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String seatsText = s.toString();
            // Text that does not parse as an int, empty text included, falls through to the catch
            // and gets the "should be a number" message. Accepted range is 1 to 10 inclusive: "0"
            // fails as too small, "11" as too large, "4" passes.
            try {
                int seats = Integer.parseInt(seatsText);
                if (TextUtils.isEmpty(seatsText)) {
                    isNumberOfSeatsOk = false;
                    mNumberOfSeatsWarnMsg = getString(R.string.field) + " " + mVl.SEATS_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
                } else if (seats < 1) {
                    isNumberOfSeatsOk = false;
                    mNumberOfSeatsWarnMsg = getString(R.string.field) + " " + mVl.SEATS_NUMBER + " " + getString(R.string.should_be_more) + " " + 1;
                } else if (seats > 10) {
                    isNumberOfSeatsOk = false;
                    mNumberOfSeatsWarnMsg = getString(R.string.field) + " " + mVl.SEATS_NUMBER + " " + getString(R.string.should_be_less) + " " + 10;
                } else {
                    isNumberOfSeatsOk = true;
                    mNumberOfSeatsWarnMsg = "";
                }
            } catch (NumberFormatException e) {
                isNumberOfSeatsOk = false;
                mNumberOfSeatsWarnMsg = mVl.SEATS_NUMBER + " " + getString(R.string.should_be_number);
            }
        }
    };

    private TextWatcher mModelWatcher = new ValidationHelper.RegistrationFieldWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String model = s.toString();
            if (TextUtils.isEmpty(model)) {
                isModelOk = false;
                mModelWarnMsg = getString(R.string.field) + " " + mVl.MODEL + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (model.length() > 100) {
                isModelOk = false;
                mModelWarnMsg = mVl.MODEL + " " + getString(R.string.field_over_long_error) + " " + 100 + " " + getString(R.string.symbols);
            } else if (!model.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isModelOk = false;
                mModelWarnMsg = getString(R.string.letters_and_digits) + " " + mVl.MODEL;
            } else {
                isModelOk = true;
                mModelWarnMsg = "";
            }
        }
    };

    /**
     * Same checks as the model watcher, but with a 50-character cap; here the cap and field name
     * are passed as format arguments to the string resources.
     */
    private TextWatcher mRegNumberWatcher = new ValidationHelper.RegistrationFieldWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String model = s.toString();
            if (TextUtils.isEmpty(model)) {
                isRegNumberOk = false;
                mRegNumberWarnMsg = getString(R.string.field) + " " + mVl.REG_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (model.length() > 50) {
                isRegNumberOk = false;
                mRegNumberWarnMsg = mVl.REG_NUMBER + " " + getString(R.string.field_over_long_error, 50);
            } else if (!model.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isRegNumberOk = false;
                mRegNumberWarnMsg = getString(R.string.letters_and_digits, mVl.REG_NUMBER);
            } else {
                isRegNumberOk = true;
                mRegNumberWarnMsg = "";
            }
        }
    };

    /**
     * The three flags decide the base result; the year check then runs on its own and only one
     * alert is shown per press.
     */
    private boolean isFormValid() {
        boolean result;
        if (isModelOk && isRegNumberOk && isNumberOfSeatsOk) {
            result = true;
        } else {
            result = false;
        }
        //if year not selected
        if (isYearNotSelected()) {
            result = false;
            DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), getResources().getString(R.string.car_year_no_selected), 0);
            errorsOverRegistration += "; " + getResources().getString(R.string.car_year_no_selected);
        } else if (!result) {
            String msg = ValidationHelper.generateValidationMsg(mModelWarnMsg, mRegNumberWarnMsg, mNumberOfSeatsWarnMsg);
            DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), msg, 0);
            errorsOverRegistration += "; " + msg;
        }
        return result;
    }

    /**
     * True while the spinner still sits on the hint entry added last in onCreate.
     */
    private boolean isYearNotSelected() {
        return (mCarYear.getSelectedItemPosition() == productionDates.size() - 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the car-photo request is handled; cancelled or other
        // results leave the current photo and path unchanged.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE_REQUEST_CODE) {
            Bitmap bitmap = null;
            // A "picture" extra is a file path, kept in filePath for state restore; otherwise the
            // image is decoded from the returned URI and resized with 400 as the target.
            if (data.getStringExtra("picture") != null) {
                filePath = data.getStringExtra("picture");
                bitmap = BitmapUtils.decodeAndResizeFile(new File(data.getStringExtra("picture")));
            } else {
                bitmap = BitmapUtils.createResize(BitmapUtils.decodeUri(this, data.getData()), 400);
            }
            if (bitmap != null) {
                if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
                    // Writing the bitmap as car_tmp.png is what lets registerDriver load it later
                    // by name.
                    BitmapUtils.saveImageInternal(getApplicationContext(), bitmap, "car_tmp.png");
                }
                if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
                    BitmapUtils.machSquareBitmapToImage(mCarPhoto, bitmap);
                }
            }
        }
    }

    private void registerDriver() {
        registerDriver(false);
    }

    /**
     * Shows the progress dialog, then sends one sign-up request; both callbacks remove the dialog.
     */
    private void registerDriver(boolean repeatedRequest) {
        ProgressDialogActivity.startProgressDialog(this, TAG);

        // The three bitmaps are read from internal storage by file name; the car image is the one
        // written in onActivityResult.
        Bitmap user = BitmapUtils.loadImageFromInternal(getApplicationContext(), "user_tmp.png");
        Bitmap license = BitmapUtils.loadImageFromInternal(getApplicationContext(), "license_tmp.png");
        Bitmap car = BitmapUtils.loadImageFromInternal(getApplicationContext(), "car_tmp.png");

        // Empty strings are sent for provider and user id when there is no social model.
        final String provider = getSocialProvider();
        final String providerUserId = getSocialProviderUserId();

        // Form values are read at the moment of sending, including the spinner's selected year,
        // which isFormValid has already ensured is not the hint.
        getRestHelper().signupDriver(TAG, new Response.Listener<User>() {
            @Override
            public void onResponse(final User response) {
                // The UI work is posted to the main thread, since it updates dialogs, preferences
                // and starts a new activity.
                SignUpDriverActivity4.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ProgressDialogActivity.removeProgressDialog(SignUpDriverActivity4.this);
                        UserStatusHelper.setNewValue(SignUpDriverActivity4.this, response.getStatus());

                        // Temp images are deleted only after success; on error they stay so a
                        // later retry can load them again.
                        BitmapUtils.deleteFileFromInternal(SignUpDriverActivity4.this, "user_tmp.png");
                        BitmapUtils.deleteFileFromInternal(SignUpDriverActivity4.this, "license_tmp.png");
                        BitmapUtils.deleteFileFromInternal(SignUpDriverActivity4.this, "car_tmp.png");
                        PrefUtils.saveFirstStartDriver(SignUpDriverActivity4.this, true);
                        // With both email and password, the returned user gets them and they are
                        // cached, so login can proceed for that defined user.
                        if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPassword)) {
                            response.setEmail(mEmail);
                            response.setPassword(mPassword);
                            LoginFromRegistrationCache.saveEmail(SignUpDriverActivity4.this, mEmail);
                            LoginFromRegistrationCache.saveUserPassword(SignUpDriverActivity4.this, mPassword);
                            LoginActivity.startLoginActivityForDefinedUser(SignUpDriverActivity4.this, true, response);
                        } else {
                            LoginActivity.startLoginActivity(SignUpDriverActivity4.this, true);
                        }

                        // Runs after login is started, so social details are cached even though
                        // this screen is being left.
                        saveSocialParameters();
                    }
                });
            }
        }, new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(SignUpDriverActivity4.this);
                showErrorMessage(error);
            }
        }, mFirstName, mLastName, mEmail, mPassword, mPhone, user, mDriverLicenseNumber,
                license, car, mCarModel.getText().toString(), mCarYear.getSelectedItem().toString(),
                mCarSeats.getText().toString(), mRegNumber.getText().toString(), PrefUtils.loadCityId(this), provider, providerUserId,
                CompanyIdCache.getInstance(this).get());
    }

    /**
     * Uses the enum constant name of the provider; saveSocialParameters stores toString() instead.
     */
    private String getSocialProvider() {
        return socialModel == null ? "" : socialModel.getProvider().name();
    }

    private String getSocialProviderUserId() {
        return socialModel == null ? "" : socialModel.getUserId();
    }

    /**
     * Picks one toast from the error contents; a server-side validation error is shown with the
     * email error text.
     */
    private void showErrorMessage(CFRestError error) {
        // A 404 code gets the generic request error message.
        if (error.getErrorResponse().getError().getCode() == 404) {
            Toast.makeText(getApplicationContext(), R.string.msg_request_error, Toast.LENGTH_LONG).show();
        } else if (error.getErrorResponse().getValidationErrors() != null) {
            Toast.makeText(getApplicationContext(), R.string.error_email, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.reg_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only runs for social sign-ups; photo URL and email are saved only when non-empty, so earlier
     * cached values are not overwritten with blanks.
     */
    private void saveSocialParameters() {
        if (socialModel != null) {
            SocialProviderCache.getInstance(this).save(socialModel.getProvider().toString());
            SocialUserIdCache.getInstance(this).save(socialModel.getUserId());
            if (!TextUtils.isEmpty(socialModel.getPhotoUrl())) {
                SocialImageUrlCache.getInstance(this).save(socialModel.getPhotoUrl());
            }

            if (!TextUtils.isEmpty(socialModel.getEmail())) {
                SocialEmailCache.getInstance(this).save(socialModel.getEmail());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the picked file path so onCreate can redraw the car photo after the activity is
        // recreated.
        outState.putString("filepath", filePath);
        super.onSaveInstanceState(outState);
    }
}
