/*
 * Runs step one of the driver sign-up: it collects first and last name, phone with country code, a
 * company id, a city and a photo, then hands the names and full phone to SignUpDriverActivity2.
 * Text watchers set per-field flags and warning messages as the user types, and isFormValid reads
 * them when Next is tapped. The country-code list is built on a background thread; picking a code
 * requests cities, but only once a company id has been typed. The company id is checked on the
 * server 3 seconds after the last keystroke or when the field loses focus, and success reloads the
 * cities. A social-network model in the Intent prefills the names and photo.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.callback.SocialConnectedSignUpCallback;
import com.dramevia.android.activity.account.signup.driver.target.SignUpPicassoTarget;
import com.dramevia.android.activity.account.signup.driver.timer.TimerTaskCompanyId;
import com.dramevia.android.activity.account.signup.info.ReasonsActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Cities;
import com.dramevia.android.rest.entity.CityList;
import com.dramevia.android.rest.entity.CompanyId;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.SpinnerHintAdapter;
import com.dramevia.android.utils.ValidationHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Listens for clicks on its own buttons, for social-network connections that it forwards to a
 * callback, and for focus changes on the company id field.
 */
public class SignUpDriverActivity1 extends BaseActivity implements View.OnClickListener, SocialConnectedInterface, View.OnFocusChangeListener {

    /**
     * Keys under which continueRegistration stores the names and the combined phone for step two;
     * SOCIAL_NET_MODEL is also read from the Intent this screen was started with.
     */
    public static final String FIRST_NAME_ = "first_name";
    public static final String LAST_NAME_ = "last_name";
    public static final String PHONE_ = "phone";
    public static final String SOCIAL_NET_MODEL = "social_net_model";
    /** RequstCode for {@link ImagePicker} chooser dialog */
    private static final int SELECT_PICTURE_REQUEST_CODE_USER = 133;
    /**
     * Delay in milliseconds between the last company id keystroke and the scheduled
     * TimerTaskCompanyId; every keystroke restarts the wait.
     */
    public static final int CHECK_COMPANY_ID_DELAY = 3000;
    /**
     * Registered in onCreate for the "close_sign_up" action and unregistered in onDestroy, so a
     * broadcast from another screen can close this one.
     */
    private BroadcastReceiver mTerminator = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private EditText firstName;
    private EditText lastName;
    private EditText phone;
    private ImageView userPhoto;
    private String filePath;
    /**
     * Kept as 0 or 1 rather than a boolean because sendFlurry reports it as a string under "learn
     * more"; once set to 1 it never returns to 0.
     */
    private int isLearnMoreSelected;
    /**
     * Assigned on the RegionCode thread before the country spinner gets its adapter, so the
     * country listener can rely on it being set.
     */
    private PhoneNumberUtil mPhoneNumberUtil;
    private Spinner countryCode;
    private Spinner cities;
    /**
     * Country codes as "+" strings in the same order as the countryCode spinner, so a spinner
     * position indexes this list directly.
     */
    private ArrayList<String> codeList;
    private EditText companyId;
    private RelativeLayout companyIdContainer;
    /**
     * Last region passed to getCities, stored even when no request is made; onFocusChange checks
     * the company id only once this is non-empty, and checkCompanyId reuses it to reload the
     * cities.
     */
    private String iso;
    /**
     * Cities from the server; the spinner shows one extra hint row after them at index
     * citiesList.size(), so positions 0 to size-1 map to this list.
     */
    private ArrayList<Cities> citiesList;
    private Timer companyIdTimer;
    /**
     * Whether the company id field had focus at the previous focus event, so onFocusChange can
     * tell a loss of focus from a gain.
     */
    private boolean isCompanyIdAlreadyFocused;
    private AdapterView.OnItemSelectedListener mCountryCodeItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Strips the plus and maps the number to a region, e.g. "+380" gives 380 and then
            // "UA", which is passed to getCities.
            String iso = mPhoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(codeList.get(arg2).replace("+", "")));
            getCities(iso);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private AdapterView.OnItemSelectedListener mCitiesItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            // The position equal to the list size is the trailing hint row added in getCities, so
            // choosing it saves nothing; any real city saves its id and name, and sendFlurry later
            // reads the name.
            if (arg2 != citiesList.size()) {
                PrefUtils.saveCityId(SignUpDriverActivity1.this, citiesList.get(arg2).getCityId());
                PrefUtils.saveCity(SignUpDriverActivity1.this, citiesList.get(arg2).getCity());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    private SocialNetModel socialModel;
    private ValidationHelper mVl;
    private String mFirstNameWarnMsg;
    private String mLastNameWarnMsg;
    private String mPhoneWarnMsg;
    /**
     * These four flags start false, so the form is invalid until the watchers or the company id
     * response set them.
     */
    private boolean isFirstNameOk;
    private boolean isLastNameOk;
    private boolean isPhoneOk;
    private boolean isCompanyIdOk;
    /**
     * Checks run in order: empty, longer than 50, then the pattern, and the first failure sets the
     * message later shown by isFormValid. The pattern allows Unicode letters, decimal digits,
     * whitespace, underscore and hyphen, so "Anna-Maria 2" passes and "O'Neil" fails on the
     * apostrophe.
     */
    private TextWatcher mFirstNameWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        public void afterTextChanged(Editable s) {
            String fitstName = s.toString();
            if (TextUtils.isEmpty(fitstName)) {
                isFirstNameOk = false;
                mFirstNameWarnMsg = getString(R.string.field) + " " + mVl.FIRST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (fitstName.length() > 50) {
                isFirstNameOk = false;
                mFirstNameWarnMsg = mVl.FIRST_NAME + " " + getString(R.string.field_over_long_error) + " 50 " + getString(R.string.symbols);
            } else if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isFirstNameOk = false;
                mFirstNameWarnMsg = getString(R.string.letters_and_digits) + " " + mVl.FIRST_NAME;
            } else {
                isFirstNameOk = true;
                mFirstNameWarnMsg = "";
            }
        }
    };
    /**
     * Collects a "; "-prefixed message for each failed submit, so the analytics label lists every
     * error the user hit before the first successful submit.
     */
    private String errorsOverRegistration;
    /**
     * Applies the same three checks as the first-name watcher to the last name.
     */
    private TextWatcher mLastNameWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        public void afterTextChanged(Editable s) {
            String fitstName = s.toString();
            if (TextUtils.isEmpty(fitstName)) {
                isLastNameOk = false;
                mLastNameWarnMsg = getString(R.string.field) + " " + mVl.LAST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (fitstName.length() > 50) {
                isLastNameOk = false;
                mLastNameWarnMsg = mVl.LAST_NAME + " " + getString(R.string.field_over_long_error) + "50 " + getString(R.string.symbols);
            } else if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isLastNameOk = false;
                mLastNameWarnMsg = getString(R.string.letters_and_digits) + " " + mVl.LAST_NAME;
            } else {
                isLastNameOk = true;
                mLastNameWarnMsg = "";
            }
        }
    };
    /**
     * Only emptiness and a 30-character limit are checked while typing; the number's real format
     * is checked at submit time by isValidFormatterNumber.
     */
    private TextWatcher mPhoneWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        public void afterTextChanged(Editable s) {
            String fitstName = s.toString();
            if (TextUtils.isEmpty(fitstName)) {
                isPhoneOk = false;
                mPhoneWarnMsg = getString(R.string.field) + " " + mVl.PHONE + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (fitstName.length() > 30) {
                isPhoneOk = false;
                mPhoneWarnMsg = mVl.PHONE + " " + getString(R.string.field_over_long_error, 30);
            } else {
                isPhoneOk = true;
                mPhoneWarnMsg = "";
            }
        }
    };
    /**
     * Debounces the company id check: each change cancels the pending Timer and schedules a new
     * TimerTaskCompanyId, so the task runs only after 3000 ms without typing. The task runs on the
     * Timer's own thread, not the UI thread.
     */
    private TextWatcher companyIdWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (companyIdTimer != null) {
                companyIdTimer.cancel();
            }
            companyIdTimer = new Timer();
            companyIdTimer.schedule(new TimerTaskCompanyId(SignUpDriverActivity1.this), CHECK_COMPANY_ID_DELAY);
        }

    };
    /**
     * Created only when no social model came in the Intent; onSocialNetConnected forwards to it.
     */
    private SocialConnectedSignUpCallback socialConnectedCallback;
    /** The Target to load the user's photo into */
    private SignUpPicassoTarget signUpPicassoTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_driver_1);

        // The action bar's custom view holds the Next button, which initCustomView wires to the
        // validation.
        setUpCustomActionBar();

        setUpValidator();

        setUpViews();

        // Runs after setUpViews because restoring the photo needs the userPhoto view.
        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
        // Building the sorted list of every supported country code runs off the main thread; until
        // it finishes, the country spinner has no adapter and no selection.
        new Thread(new RegionCode()).start();

        if (getIntent().hasExtra("extra_from_login_with_social")) {
            useSocialData();
        }
        registerReceiver();

        // Created before replaceUserParametersFromModel, which loads the social photo into it, and
        // kept in a field so onDestroy can cancel that same request.
        signUpPicassoTarget = new SignUpPicassoTarget(userPhoto);

        // If Activity restart without intern app, i.e. after reboot,
        // we use model after authorization from Intent
        checkSocialModelFromIntent();
        // With a model from the Intent the fields are filled at once; without one, connections
        // made later from the social buttons arrive through the callback.
        if (socialModel != null) {
            replaceUserParametersFromModel();
        } else {
            // Set callback, when user get connected in social nets through
            // social menu.
            socialConnectedCallback = new SocialConnectedSignUpCallback(this);
        }
    }

    /**
     * Set up custom ActionBar
     */
    private void setUpCustomActionBar() {
        // The title and custom view must both be set before initCustomView looks up the Next
        // button inside the custom view.
        getSupportActionBar().setTitle(R.string.free_sigh_up);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_next);
        initCustomView(getSupportActionBar().getCustomView());
    }

    /**
     * Prepare validation messages
     */
    private void setUpValidator() {
        errorsOverRegistration = "";
        mVl = new ValidationHelper(getApplicationContext());
        // These messages match the initial false flags, so submitting an untouched form reports
        // all three fields as empty.
        mFirstNameWarnMsg = getString(R.string.field) + " " + mVl.FIRST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mLastNameWarnMsg = getString(R.string.field) + " " + mVl.LAST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mPhoneWarnMsg = getString(R.string.field) + " " + mVl.PHONE + " " + mVl.SHOULD_NOT_BE_EMPTY;
    }

    /**
     * Set up all views for forms
     */
    private void setUpViews() {
        userPhoto = (ImageView) findViewById(R.id.user_photo_container);

        firstName = (EditText) findViewById(R.id.first_name);
        // Adds left padding only, in pixels from the edit_padding dimension; top, right and bottom
        // are set to zero.
        firstName.setPadding((int) this.getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        firstName.addTextChangedListener(mFirstNameWatcher);
        lastName = (EditText) findViewById(R.id.last_name);
        lastName.setPadding((int) this.getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        lastName.addTextChangedListener(mLastNameWatcher);
        phone = (EditText) findViewById(R.id.mobile);
        phone.addTextChangedListener(mPhoneWatcher);
        countryCode = (Spinner) findViewById(R.id.country_codes);
        countryCode.setPadding((int) this.getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        companyId = (EditText) findViewById(R.id.company_id);
        // The focus listener and the text watcher together trigger the company id check, one on
        // focus loss and one after a pause in typing.
        companyId.setOnFocusChangeListener(this);
        companyId.addTextChangedListener(companyIdWatcher);
        companyIdContainer = (RelativeLayout) findViewById(R.id.company_id_background);
        cities = (Spinner) findViewById(R.id.city);
        cities.setPadding((int) this.getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        findViewById(R.id.learn_more).setOnClickListener(this);
        findViewById(R.id.login_with_facebook).setOnClickListener(this);
        findViewById(R.id.login_with_vk).setOnClickListener(this);
        findViewById(R.id.login_with_twitter).setOnClickListener(this);
        findViewById(R.id.login_with_gplus).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Release before set up new.
        if (isSocialNetButtonClick(v)) {
            // The shared social-net state is released before another network's connect starts.
            getDrameViaApplication().getSocialNets().release();
        }

        switch (v.getId()) {
            case R.id.learn_more:
                learnMore();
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
        }
    }

    /**
     * Checks if button of one of social networks was click
     * 
     * @param v view clicked
     * @return {@code true} if social network button was click, {@code false}
     *         otherwise
     */
    private boolean isSocialNetButtonClick(View v) {
        return (v.getId() == R.id.login_with_facebook) || (v.getId() == R.id.login_with_gplus)
                || (v.getId() == R.id.login_with_twitter) || (v.getId() == R.id.login_with_vk);
    }

    /**
     * Show screen with reasons due to why should use
     * {@link com.dramevia.android.application.DrameViaApplication}
     */
    private void learnMore() {
        // Logs the tap to Google Analytics with an empty label before opening the reasons screen.
        sendGoogle("step1 tap learn more", "");

        Intent intent = new Intent(this, ReasonsActivity.class);
        startActivity(intent);
        isLearnMoreSelected = 1;
    }

    /**
     * Restore {@link SignUpDriverActivity1} state from {@link Bundle}
     * 
     * @param savedInstanceState {@link Bundle} from which data should restore
     */
    private void restoreData(Bundle savedInstanceState) {
        // Reads the key written in onSaveInstanceState; a null path means no photo was picked, and
        // the image view is left as it is.
        filePath = savedInstanceState.getString("filepath");
        if (filePath != null) {
            BitmapUtils.machSquareBitmapToImage(userPhoto,
                    BitmapUtils.decodeAndResizeFile(new File(filePath)));
        }
    }

    private void useSocialData() {
    }

    /**
     * Register receiver that closes the sign up screen
     */
    private void registerReceiver() {
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_sign_up");
        registerReceiver(mTerminator, intentFilter);
    }

    /**
     * Check for {@link Intent} extras and set social model to field
     */
    private void checkSocialModelFromIntent() {
        // When app starts normally (not from social nets account), there is no
        // social model in the {@link Intent}
        socialModel=getIntent().getParcelableExtra(SOCIAL_NET_MODEL);
    }

    /**
     * replace Users Parameters From Model
     */
    public void replaceUserParametersFromModel() {

        // Hide social nets buttons container after successful authorization
        findViewById(R.id.include_social_net_container).setVisibility(View.GONE);

        // setText fires the watchers attached in setUpViews, so the name flags and messages
        // reflect the prefilled values.
        firstName.setText(socialModel.getFirstName());
        lastName.setText(socialModel.getSecondName());

        // Photo loading is skipped when the model has no URL; the image view keeps its current
        // content.
        if (!TextUtils.isEmpty(socialModel.getPhotoUrl())) {
            Picasso.with(this).load(socialModel.getPhotoUrl()).into(signUpPicassoTarget);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ImagePicker is attached on every resume; its pick result comes back to
        // onActivityResult with request code 133.
        userPhoto.setOnClickListener(new ImagePicker(SELECT_PICTURE_REQUEST_CODE_USER, this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens a Flurry session that onStop closes.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the session opened in onStart.
        FlurryAgent.onEndSession(this);
        // Release g+
        getDrameViaApplication().getSocialNets().getgPlusWrapper().stop();
    }

    private void initCustomView(View v) {
        LinearLayout next = (LinearLayout) v.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on to step two only when every check in isFormValid passes.
                checkContinueRegistration();
            }
        });
    }

    /**
     * Check validation
     */
    private void checkContinueRegistration() {
        if (isFormValid()) {
            continueRegistration();
        }
    }

    /**
     * Continue registration {@link SignUpDriverActivity2}
     */
    private void continueRegistration() {
        Intent i = new Intent(this, SignUpDriverActivity2.class);
        Bundle args = new Bundle();
        args.putString(FIRST_NAME_, firstName.getText().toString());
        args.putString(LAST_NAME_, lastName.getText().toString());
        if (socialModel != null) {
            i.putExtra(SOCIAL_NET_MODEL, socialModel);
        }
        // Joins the selected code and the typed digits, e.g. "+380" and "501234567" give
        // "+380501234567"; isValidFormatterNumber builds the same string.
        String lPhone = countryCode.getSelectedItem().toString() + phone.getText().toString();
        args.putString(PHONE_, lPhone);

        i.putExtras(args);
        startActivity(i);
        // A stored stage below 1 means step one's analytics have not been sent yet; sendFlurry
        // saves 1, so later passes through this screen skip the report.
        if (CurrentRegistrationStageCache.getInstance(this).get() < 1) {
            sendAnalytics();
        }
    }

    /**
     * Send analytics to Google Analytics and Flurry
     */
    private void sendAnalytics() {
        sendFlurry();
        // The label is every error accumulated by isFormValid before this successful submit.
        sendGoogle("step1 errors", errorsOverRegistration);
    }

    /**
     * Send flurry analytics
     */
    private void sendFlurry() {
        Map<String, String> params = new HashMap<String, String>();
        // The city name was saved to prefs by the cities spinner listener.
        params.put("city name", PrefUtils.loadCity(this));
        params.put("learn more", String.valueOf(isLearnMoreSelected));
        params.put("errors", errorsOverRegistration);
        FlurryAgent.logEvent("Driver registration step 1", params);
        CurrentRegistrationStageCache.getInstance(this).save(1);
    }

    /**
     * Send analytics to Google Analytics
     * 
     * @param action title for send
     * @param label label for send
     */
    private void sendGoogle(String action, String label) {
        // Get tracker.
        getDrameViaApplication().getTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Driver registration process")
                        .setAction(action)
                        .setLabel(label).build());
    }

    @Override
    protected void onDestroy() {
        if (mTerminator != null) {
            unregisterReceiver(mTerminator);
        }
        // Cancel loading of not loaded user photo, specified as signUpPicassoTarget
        Picasso.with(this).cancelRequest(signUpPicassoTarget);
        // Cancels a pending company id check so the timer does not fire after the screen is gone.
        stopCompanyIdTimer();
        super.onDestroy();
    }

    /**
     * Start {@link SignUpDriverActivity1}
     * 
     * @param context {@link Context} from which {@link SignUpDriverActivity1} should be started
     */
    public static void startSignUpActivity1(Context context) {
        // Starts the screen without extras, so it has no social model and uses the social callback
        // path.
        Intent i = new Intent(context, SignUpDriverActivity1.class);
        context.startActivity(i);
    }

    /**
     * Checks run in a fixed order: company id, city, phone format, then the three field flags.
     * Only the first failure is shown as an alert. For example, valid names and phone with no city
     * chosen shows the city alert, appends it to errorsOverRegistration and returns false.
     */
    private boolean isFormValid() {
        boolean result;

        // The field flags are combined first but are only reported in the last branch, after the
        // other three checks pass.
        result = isFirstNameOk && isLastNameOk && isPhoneOk;
            if (!isCompanyIdOk) {
                DialogUtils.showAlert(
                        this, getResources().getString(R.string.validation_error),
                        getResources().getString(R.string.company_id_error), 110);
                result = isCompanyIdOk;
            } else if (isCityNotSelected()) {
                result = false;
                DialogUtils.showAlert(
                        this, getResources().getString(R.string.validation_error),
                        getResources().getString(R.string.city_no_selected), 110);
                errorsOverRegistration += "; " + getResources().getString(R.string.city_no_selected);
            } else if (!isValidFormatterNumber()) {
                result = false;
                DialogUtils.showAlert(
                        this, getResources().getString(R.string.validation_error),
                        getResources().getString(R.string.phone_check), 110);
                errorsOverRegistration += "; " + getResources().getString(R.string.phone_check);
            } else if (!result) {
                // Builds one message from the three stored warnings; a field that passed
                // contributes its empty message.
                String msg = ValidationHelper.generateValidationMsg(
                        mFirstNameWarnMsg, mLastNameWarnMsg, mPhoneWarnMsg);
                errorsOverRegistration += "; " + msg;
                DialogUtils.showAlert(
                        this, getResources().getString(R.string.validation_error), msg, 0);
            }
        return result;
    }

    /**
     * Parses the full number using the region of the selected code, e.g. "+375" and "291234567"
     * are parsed as "+375291234567" with region "BY". Any parse error leaves the result false, as
     * does a number that libphonenumber rejects as invalid.
     */
    private boolean isValidFormatterNumber() {
        boolean z = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String phone = countryCode.getSelectedItem().toString() + this.phone.getText().toString();
        String code = phoneUtil.getRegionCodeForCountryCode(
                Integer.parseInt(countryCode.getSelectedItem().toString().replace("+", "")));
        try {
            Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(phone, code);
            if (phoneUtil.isValidNumber(swissNumberProto)) {
                z = true;
            }
        } catch (NumberFormatException e) {
        } catch (NumberParseException e) {
        }
        return z;
    }

    private boolean isCityNotSelected() {
        // True when no city list has loaded yet, when nothing is selected (-1), or when the
        // trailing hint row is selected.
        return citiesList == null ? true : (cities.getSelectedItemPosition() == -1 
                || cities.getSelectedItemPosition() == citiesList.size()) ? true : false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are decoded here; every result, successful or not, still reaches
        // the social nets at the end of the method.
        if (resultCode == RESULT_OK) {
            // 134 is the request code of the camera photo screen
            if (requestCode == SELECT_PICTURE_REQUEST_CODE_USER
                    || requestCode == 134) {
                Bitmap bitmap = null;
                // A "picture" extra carries a file path, which is also kept in filePath for
                // restoring. Without it, the image comes from the result's URI and is passed to
                // createResize with 400.
                if (data.getStringExtra("picture") != null) {
                    filePath = data.getStringExtra("picture");
                    bitmap = BitmapUtils.decodeAndResizeFile(
                            new File(data.getStringExtra("picture")));
                } else {
                    bitmap = BitmapUtils.createResize(
                        BitmapUtils.decodeUri(this, data.getData()), 400);
                }
                if (bitmap != null) {
                    // Only the photo picker's request code saves the bitmap as "user_tmp.png" and
                    // shows it; a result with code 134 sets filePath but changes neither.
                    if (requestCode == SELECT_PICTURE_REQUEST_CODE_USER) {
                        BitmapUtils.saveImageInternal(getApplicationContext(), 
                                bitmap, "user_tmp.png");
                    }
                    if (requestCode == SELECT_PICTURE_REQUEST_CODE_USER) {
                        BitmapUtils.machSquareBitmapToImage(userPhoto, bitmap);
                    }
                }
            }
        }

        // Give social nets opportunity to handle onActivityResult
        getDrameViaApplication().getSocialNets().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSocialNetConnected(SocialNetModel model) {
        // Forwards the connected model to the callback created in onCreate.
        socialConnectedCallback.onSocialNetConnected(model);
    }

    private void getCities(String iso) {
        // The region is stored before the guard, so a code chosen before the company id is typed
        // can be used later by checkCompanyId.
        this.iso = iso;
        // Cities are requested only when both the company id and the region are non-empty; the
        // request sends the company id text as it is at call time.
        if (!companyId.getText().toString().isEmpty() && !iso.isEmpty()) {
            getRestHelper().getListCity(
                    TAG, new Response.Listener<ArrayList<Cities>>() {
                        @Override
                        public void onResponse(ArrayList<Cities> response) {
                            citiesList = response;
                            ArrayList<String> cities = new ArrayList<String>();
                            for (int i = 0; i < citiesList.size(); i++) {
                                cities.add(citiesList.get(i).getCity());
                            }
                            // The hint goes after the real cities and is selected, e.g. 3 cities
                            // put the hint at index 3, which isCityNotSelected treats as no
                            // selection.
                            cities.add(getString(R.string.registration_driver_city));
                            SpinnerHintAdapter adapter = new SpinnerHintAdapter(
                                    SignUpDriverActivity1.this,
                                    android.R.layout.simple_list_item_1, cities);
                            SignUpDriverActivity1.this.cities.setAdapter(adapter);
                            SignUpDriverActivity1.this.cities
                                    .setOnItemSelectedListener(mCitiesItemListener);
                            SignUpDriverActivity1.this.cities.setSelection(citiesList.size());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only a toast is shown; citiesList and the spinner keep
                            // their previous contents.
                            Toast.makeText(SignUpDriverActivity1.this,
                                    R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();
                        }
                    }, new CityList(iso, companyId.getText().toString()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the photo path is saved here; restoreData reads the same "filepath" key.
        outState.putString("filepath", filePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Get Rest Helper
     *
     * @return The Rest Helper
     */
    @Override
    public RestHelper getRestHelper() {
        // The REST helper is the one held by the application object.
        return getDrameViaApplication().getRestHelper();
    }

    @Override
    public DrameViaApplication getDrameViaApplication() {
        return ((DrameViaApplication) getApplication());
    }

    /**
     * Builds the country-code strings for the spinner and then installs them on the UI thread.
     */
    private class RegionCode implements Runnable {
        @Override
        public void run() {
            mPhoneNumberUtil = PhoneNumberUtil.getInstance();
            Set<String> region = mPhoneNumberUtil.getSupportedRegions();
            // The TreeSet removes duplicates and sorts, so codes shared by several regions, such
            // as 1 for the US and Canada, appear once as "+1".
            SortedSet<Integer> regionCode = new TreeSet<Integer>();
            Iterator<String> iteratorRegion = region.iterator();
            while (iteratorRegion.hasNext()) {
                regionCode.add(mPhoneNumberUtil.getCountryCodeForRegion(iteratorRegion.next()));
            }
            ArrayList<String> arrayString = new ArrayList<String>();
            // These two codes are put first and skipped in the loop below, so they are not listed
            // twice; "+375" becomes the spinner's first item, and setting the adapter selects
            // position 0 and calls getCities with "BY".
            arrayString.add("+375");
            arrayString.add("+380");

            Iterator<Integer> iteratorCode = regionCode.iterator();
            // Walks the sorted codes in ascending order; the hasNext check ends the loop if the
            // iterator runs out before the count.
            for (int i = 0; i < regionCode.size(); i++) {
                if (iteratorCode.hasNext()) {
                    int iterator = iteratorCode.next();
                    if (iterator != 375 && iterator != 380) {
                        arrayString.add("+" + iterator);
                    }
                } else {
                    break;
                }
            }
            codeList = arrayString;
            // The adapter and listener must be set on the UI thread; setting the adapter first
            // means the listener sees the initial selection with codeList already assigned.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SignUpDriverActivity1.this,
                            android.R.layout.simple_list_item_1, codeList);
                    countryCode.setAdapter(adapter);
                    countryCode
                            .setOnItemSelectedListener(mCountryCodeItemListener);
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The flag holds the previous focus state, so a true value here means focus is now leaving
        // the field. Focusing in sets it true; focusing out then cancels the timer and checks at
        // once, provided a region is known, and sets it back to false.
        if (isCompanyIdAlreadyFocused) {
            // Second focus lost
            if (!TextUtils.isEmpty(iso)) {
                stopCompanyIdTimer();
                checkCompanyId();
            }
        }
        isCompanyIdAlreadyFocused = hasFocus;
    }

    private void stopCompanyIdTimer() {
        // Cancels without clearing the reference; afterTextChanged replaces the Timer on the next
        // keystroke anyway.
        if (companyIdTimer != null) {
            companyIdTimer.cancel();
        }
    }

    public void checkCompanyId() {
        // On success the id is cached, the field turns green, cities are reloaded for the stored
        // region now that an id exists, and the flag is set. On error the field turns red and the
        // flag is cleared. The id sent is the field text at call time.
        getRestHelper().companyId(TAG, new Response.Listener<Message>() {
            @Override
            public void onResponse(Message message) {
                CompanyIdCache.getInstance(SignUpDriverActivity1.this).save(
                        companyId.getText().toString());
                companyIdContainer.setBackgroundColor(
                        getResources().getColor(R.color.green_square));
                getCities(iso);
                isCompanyIdOk = true;
            }
        }, new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                companyIdContainer.setBackgroundColor(
                        getResources().getColor(R.color.red_square));
                isCompanyIdOk = false;
            }
        }, new CompanyId(companyId.getText().toString()));
    }
}
