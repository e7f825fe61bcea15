/*
 * Runs the passenger sign-up screen: it checks name, email, password, phone and company id as the
 * user types, then registers the passenger with the server and hands off to login. Each text
 * watcher keeps an ok-flag and a warning message, and isFormValid reads them when Sign up is
 * pressed. A valid form opens a progress dialog and asks for one location fix. onLocation then
 * checks the credentials with the server, and only on success are analytics sent and
 * signupPassenger called with that location. A social network model in the intent prefills the
 * form; without one, the social buttons connect through the application's wrappers.
 */
package com.dramevia.android.activity.account.signup.passenger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dramevia.android.activity.account.signup.callback.SocialConnectedSignUpCallback;
import com.dramevia.android.activity.account.signup.code.CountryCode;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity1;
import com.dramevia.android.activity.account.signup.driver.target.SignUpPicassoTarget;
import com.dramevia.android.activity.account.signup.info.AgreementActivity;
import com.dramevia.android.activity.account.signup.input.CheckUserValidInput;
import com.dramevia.android.activity.account.signup.passenger.timer.TimerTaskPassengerCompanyId;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerInterface;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationSingleUpdater;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.CompanyId;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.UserStatusHelper;
import com.dramevia.android.utils.ValidationHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SignUpPassengerActivity extends BaseActivity implements
		LocationManagerInterface, View.OnClickListener, SocialConnectedInterface, View.OnFocusChangeListener {
	public static final String TAG = SignUpDriverActivity1.class.getSimpleName();

	public static final String PATH = "filepath";

	/**
	 * Delay in milliseconds passed to Timer.schedule, so the company id task runs 3 seconds after
	 * the last keystroke in that field.
	 */
	public static final int CHECK_COMPANY_ID_DELAY = 3000;

	private ArrayList<String> nCodeList;
	private EditText mPhone;
	/**
	 * Collects every validation message shown during this screen's life, joined with "; ", and is
	 * sent to Flurry and Google Analytics once registration proceeds.
	 */
	private String errorsOverRegistration;

	/**
	 * These flags start false and change only when a watcher sees a text change, so a field the
	 * user never edits counts as invalid.
	 */
	private boolean isFirstNameOk;
	private boolean isEmailOk;
	private boolean isPasswordOk;
	private boolean isPhoneOk;

	private ImageView userPhoto;

	private Spinner mCountryCode;
	private String mFirstNameWarnMsg;

	private LocationSingleUpdater locationSingleUpdater;
	/**
	 * Set by onLocation and required by startRegistration; while it is null, registration is not
	 * sent.
	 */
	private Location location;

	private SocialNetModel socialModel;
	private SocialConnectedSignUpCallback socialConnectedCallback;
	/**
	 * Kept in a field so the image target lives as long as the activity and can be cancelled in
	 * onDestroy.
	 */
	private SignUpPicassoTarget signUpPicassoTarget;

	private EditText name;
	private EditText email;
	private EditText password;
	private EditText companyId;
	private RelativeLayout companyIdContainer;
	private Timer companyIdTimer;
	/**
	 * Becomes true only after the server accepts the company id in checkCompanyId; isFormValid
	 * rejects the form while it is false.
	 */
	private boolean isCompanyIdOk;
	/**
	 * Holds the field's previous focus state, so onFocusChange can tell when the field loses
	 * focus.
	 */
	private boolean isCompanyIdAlreadyFocused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_signup1);
		getSupportActionBar().setTitle(R.string.free_sigh_up);
		setUpViews();
		// The country code list is built on a background thread, so the spinner stays empty until
		// RegionCode posts its adapter.
		loadCountryCode();

		// Must run before any watcher fires, because the watchers read mVl and the initial
		// warnings cover fields that are never edited.
		setUpValidator();

		registerReceiver();

		signUpPicassoTarget = new SignUpPicassoTarget(userPhoto);

		// The social model must be read before the branch below: with one the form is prefilled,
		// otherwise a callback is created to handle later social connections.
		checkSocialModelFromIntent();
		if (socialModel != null) {
			// setText on the fields fires their watchers, so the flags update; the random UUID
			// password is 36 characters, inside the 6 to 50 range, and therefore counts as valid.
			replaceUserParametersFromModel();
		} else {
			socialConnectedCallback = new SocialConnectedSignUpCallback(this);
		}
	}

	private void setUpViews() {
		userPhoto = (ImageView) findViewById(R.id.user_photo_container);
		name = (EditText) findViewById(R.id.first_name);
		name.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		name.addTextChangedListener(mFirstNameWatcher);
		locationSingleUpdater = new LocationSingleUpdater(this);
		locationSingleUpdater.setWrapperInterface(this);

		email = (EditText) findViewById(R.id.email);
		email.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		email.addTextChangedListener(mEmailWatcher);

		password = (EditText) findViewById(R.id.password);
		password.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		password.addTextChangedListener(mPasswordWatcher);

		mPhone = (EditText) findViewById(R.id.mobile);
		mPhone.addTextChangedListener(mPhoneWatcher);

		companyId = (EditText) findViewById(R.id.company_id);
		companyId.setOnFocusChangeListener(this);
		companyId.addTextChangedListener(companyIdWatcher);
		companyIdContainer = (RelativeLayout) findViewById(R.id.company_id_background);

		mCountryCode = (Spinner) findViewById(R.id.country_codes);
		mCountryCode.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);

		findViewById(R.id.sign_up).setOnClickListener(this);
		findViewById(R.id.agreement_container).setOnClickListener(this);
		findViewById(R.id.login_with_facebook).setOnClickListener(this);
		findViewById(R.id.login_with_vk).setOnClickListener(this);
		findViewById(R.id.login_with_twitter).setOnClickListener(this);
		findViewById(R.id.login_with_gplus).setOnClickListener(this);
	}

	private void loadCountryCode() {
		new Thread(new RegionCode()).start();
	}

	private void setUpValidator() {
		mVl = new ValidationHelper(getApplicationContext());

		mFirstNameWarnMsg = mVl.FIRST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
		mPhoneWarnMsg = mVl.PHONE + " " + mVl.SHOULD_NOT_BE_EMPTY;
		mEmailMsg = (mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY);
		mPassWarnMsg = mVl.PASSWORD + " " + mVl.SHOULD_NOT_BE_EMPTY;
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter("close_sign_up");
		registerReceiver(mTerminator, intentFilter);
	}

	private void checkSocialModelFromIntent() {
		if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("social_net_model") != null) {
			socialModel = (SocialNetModel) getIntent().getExtras().getParcelable("social_net_model");
		}
	}

	public void replaceUserParametersFromModel() {
		findViewById(R.id.social_net_container).setVisibility(View.GONE);

		name.setText(socialModel.getFirstName());
		if (!TextUtils.isEmpty(socialModel.getEmail())) {
			email.setText(socialModel.getEmail());
		}
		// The social network's user id is public, so the hidden password is a random one.
		password.setText(UUID.randomUUID().toString());
		password.setEnabled(false);
		findViewById(R.id.pass_container).setVisibility(View.GONE);
		findViewById(R.id.password_title).setVisibility(View.GONE);

		if (!TextUtils.isEmpty(socialModel.getPhotoUrl())) {
			Picasso.with(this).load(socialModel.getPhotoUrl()).into(signUpPicassoTarget);
		}

	}

	@Override
	public void onLocation(Location location) {
		// Volley delivers the server response later on the main thread, so location is already
		// assigned by the time continueRegistration reads it.
		checkValidUser();
		this.location = location;
	}

	/**
	 * Sends the email, password and current flow name as the role. On success the progress dialog
	 * started in startSignUp is closed and registration continues. On failure, error codes 1009
	 * and 1008 show their messages, and any other code only closes the dialog.
	 */
	private void checkValidUser() {
		CheckUserValidInput input = new CheckUserValidInput();
		input.setEmail(email.getText().toString());
		input.setPassword(password.getText().toString());
		input.setRole(getDrameViaApplication().getCurrentFlow().getName());
		getRestHelper().checkUserValid(TAG, new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				ProgressDialogActivity.removeProgressDialog(SignUpPassengerActivity.this);
				continueRegistration();
			}
		}, new ErrorListenerCF() {
			@Override
			public void onErrorResponse(CFRestError error) {
				ProgressDialogActivity.removeProgressDialog(SignUpPassengerActivity.this);
				if (error.getErrorResponse().getErrorCode() == 1009) {
					showMessage(R.string.username_in_use);
				}
				if (error.getErrorResponse().getErrorCode() == 1008) {
					showMessage(R.string.username_in_use_but_password_incorrect);
				}

			}
		}, input);
	}

	private void continueRegistration() {
		sendAnalytics();
		startRegistration();
	}

	private void sendAnalytics() {
		sendFlurry();
		// Reads the spinner's selected code as text; the same value is also sent to Flurry below.
		sendGoogle("step1 country code", mCountryCode.getSelectedItem().toString());
		sendGoogle("step1 errors", errorsOverRegistration);
	}

	private void sendFlurry() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("country code", mCountryCode.getSelectedItem().toString());
		params.put("errors", errorsOverRegistration);
		FlurryAgent.logEvent("passenger registration step 1", params);
		// Records that stage 1 of registration has been reached, alongside the Flurry event.
		CurrentRegistrationStageCache.getInstance(this).save(1);
	}

	private void sendGoogle(String action, String label) {
		getDrameViaApplication().getTracker().send(
				new HitBuilders.EventBuilder().setCategory("passenger registration process").setAction(action)
						.setLabel(label).build());
	}

	/**
	 * Does nothing when no location is known. Otherwise it opens a progress dialog and sends the
	 * full sign-up request; the photo, provider name and provider user id stay empty unless a
	 * social model is present.
	 */
	private void startRegistration() {
		if (location != null) {
			ProgressDialogActivity.startProgressDialog(this, TAG);

			// The spinner text is put in front of the typed number, e.g. "+44" and "7911123456"
			// give "+447911123456".
			String lPhone = mCountryCode.getSelectedItem().toString() + mPhone.getText().toString();

			RestHelper helper = getRestHelper();
			Bitmap user = null;
			String provider = "";
			String providerUserId = "";
			if (socialModel != null) {
				user = getUserImage();
				provider = socialModel.getProvider().name();
				providerUserId = socialModel.getUserId();
			}

			helper.signupPassenger(TAG, new Response.Listener<User>() {
				@Override
				public void onResponse(User response) {
					ProgressDialogActivity.removeProgressDialog(SignUpPassengerActivity.this);
					UserStatusHelper.setNewValue(SignUpPassengerActivity.this, response.getStatus());

					// The stored credentials come from the form fields, not from the response, so
					// the login that follows uses what the user entered.
					response.setEmail(email.getText().toString());
					response.setPassword(password.getText().toString());

					PrefUtils.setAlreadyLoggedIn(SignUpPassengerActivity.this, true);
					// Removes the temporary photo file that getUserImage reads, since the upload
					// is complete.
					BitmapUtils.deleteFileFromInternal(SignUpPassengerActivity.this, "user_tmp.png");
					PrefUtils.saveFirstStartPassenger(SignUpPassengerActivity.this, true);
					PrefUtils.saveEmail(SignUpPassengerActivity.this, email.getText().toString());
					PrefUtils.saveUserPassword(SignUpPassengerActivity.this, password.getText().toString());

					LoginFromRegistrationCache.saveEmail(SignUpPassengerActivity.this, email.getText().toString());
					LoginFromRegistrationCache.saveUserPassword(SignUpPassengerActivity.this, password.getText()
							.toString());

					// Login starts before the company id and social parameters are cached; these
					// saves still run in this callback right after.
					LoginActivity.startLoginActivityForDefinedUser(SignUpPassengerActivity.this, true, response);

					CompanyIdCache.getInstance(SignUpPassengerActivity.this).save(companyId.getText().toString());
					saveSocialParameters();
				}
			}, new ErrorListenerCF() {
				@Override
				public void onErrorResponse(CFRestError error) {
					ProgressDialogActivity.removeProgressDialog(SignUpPassengerActivity.this);
					showErrorMessage(error);
				}
			}, name.getText().toString(), "", email.getText().toString(), password.getText().toString(), lPhone, user,
					location, provider, providerUserId, companyId.getText().toString());
		}
	}

	private Bitmap getUserImage() {
		// Returns null without touching storage when the social model has no photo URL, so the
		// request then carries no image.
		return TextUtils.isEmpty(socialModel.getPhotoUrl()) ? null : BitmapUtils.loadImageFromInternal(
				getApplicationContext(), "user_tmp.png");
	}

	private void showErrorMessage(CFRestError error) {
		// A 404 shows the request error. Otherwise, any validation errors show the email error,
		// and everything else falls back to the generic registration error.
		if (error.getErrorResponse().getError().getCode() == 404) {
			showMessage(R.string.msg_request_error);
		} else {
			if (error.getErrorResponse().getValidationErrors() != null) {
				showMessage(R.string.error_email);
			} else {
				showMessage(R.string.reg_error);
			}
		}
	}

	private void showMessage(int error) {
		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
	}

	private void saveSocialParameters() {
		// Runs only for social sign-ups. Photo URL and email are saved only when they are
		// non-empty; provider and user id are always saved.
		if (socialModel != null) {
			SocialProviderCache.getInstance(this).save(socialModel.getProvider().name());
			SocialUserIdCache.getInstance(this).save(socialModel.getUserId());
			if (!TextUtils.isEmpty(socialModel.getPhotoUrl())) {
				SocialImageUrlCache.getInstance(this).save(socialModel.getPhotoUrl());
			}
			if (!TextUtils.isEmpty(socialModel.getEmail())) {
				SocialEmailCache.getInstance(this).save(socialModel.getEmail());
			}
		}
	}

	// CHECKING VALIDATION
	private TextWatcher mFirstNameWatcher = new ValidationHelper.RegistrationFieldWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

			// Rules checked in order: empty, longer than 50 characters, then the allowed set of
			// letters, decimal digits, whitespace, underscore and hyphen. For example, "Anna-Maria
			// 2" passes, while "O'Neil" fails on the apostrophe.
			String fitstName = s.toString();
			if (TextUtils.isEmpty(fitstName)) {
				isFirstNameOk = false;
				mFirstNameWarnMsg = mVl.FIRST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
			} else if (fitstName.length() > 50) {
				isFirstNameOk = false;
				mFirstNameWarnMsg = mVl.FIRST_NAME + " " + getString(R.string.field_over_long_error) + " 50 "
						+ getString(R.string.symbols);

			} else if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
				isFirstNameOk = false;
				mFirstNameWarnMsg = getString(R.string.letters_and_digits) + " " + mVl.FIRST_NAME;
			} else {
				isFirstNameOk = true;
				mFirstNameWarnMsg = "";
			}
		}
	};

	private Pattern pattern = Patterns.EMAIL_ADDRESS;
	private ValidationHelper mVl;
	private String mEmailMsg;

	/**
	 * Valid only when the whole text matches Android's EMAIL_ADDRESS pattern; an empty field gets
	 * its own "should not be empty" message.
	 */
	private TextWatcher mEmailWatcher = new ValidationHelper.RegistrationFieldWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String email = s.toString();
			if (TextUtils.isEmpty(email)) {
				isEmailOk = false;
				mEmailMsg = getString(R.string.field) + " " + mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY;
			} else if (!pattern.matcher(email).matches()) {
				isEmailOk = false;
				mEmailMsg = getString(R.string.enter_valid_email);

			} else {
				isEmailOk = true;
				mEmailMsg = "";
			}
		}
	};

	private String mPhoneWarnMsg;

	/**
	 * Checks only that the phone is present and at most 30 characters; isValidFormatterNumber does
	 * the real number check when the form is submitted.
	 */
	private TextWatcher mPhoneWatcher = new ValidationHelper.RegistrationFieldWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

			String fitstName = s.toString();
			if (TextUtils.isEmpty(fitstName)) {
				isPhoneOk = false;
				mPhoneWarnMsg = mVl.PHONE + " " + mVl.SHOULD_NOT_BE_EMPTY;
			} else if (fitstName.length() > 30) {
				isPhoneOk = false;
				mPhoneWarnMsg = mVl.PHONE + " " + getString(R.string.field_over_long_error, 30);
			} else {
				isPhoneOk = true;
				mPhoneWarnMsg = "";
			}
		}
	};

	private String mPassWarnMsg;

	private TextWatcher mPasswordWatcher = new ValidationHelper.RegistrationFieldWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Valid length is 6 to 50 characters. For example, "abc12" (5 characters) fails the
			// minimum, "abc123" passes, and 51 characters fail the maximum.
			String curPass = s.toString();
			if (TextUtils.isEmpty(curPass)) {
				mPassWarnMsg = getString(R.string.field) + " " + mVl.PASSWORD + " " + mVl.SHOULD_NOT_BE_EMPTY;
				isPasswordOk = false;
			} else if (curPass.length() < 6) {
				mPassWarnMsg = mVl.PASSWORD + " " + getString(R.string.field_least_long_error) + " 6 "
						+ getString(R.string.symbols);
				isPasswordOk = false;
			} else if (curPass.length() > 50) {
				isPasswordOk = false;
				mPassWarnMsg = mVl.PASSWORD + " " + getString(R.string.field_over_long_error) + " 30 "
						+ getString(R.string.symbols);
			} else {
				isPasswordOk = true;
				mPassWarnMsg = "";
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver was registered in onCreate. It is unregistered here, before the image
		// request and the company id timer are cancelled.
		if (mTerminator != null) {
			unregisterReceiver(mTerminator);
		}
		Picasso.with(this).cancelRequest(signUpPicassoTarget);
		stopCompanyIdTimer();
		super.onDestroy();

	}

	/*
	 * Closes this screen when the "close_sign_up" broadcast arrives
	 */
	private BroadcastReceiver mTerminator = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Checks run in a fixed order. A company id not yet accepted by the server blocks first, with
	 * its own alert. Next, an invalid phone number overrides the field flags. Only then are the
	 * combined field warnings shown. Each phone or field failure is appended to
	 * errorsOverRegistration, e.g. null becomes "A", then "A; B".
	 */
	private boolean isFormValid() {
		boolean result = false;
		if (isFirstNameOk && isEmailOk && isPasswordOk && isPhoneOk) {
			result = true;
		}

		if (!isCompanyIdOk) {
			DialogUtils.showAlert(this, getResources().getString(R.string.validation_error),
					getResources().getString(R.string.company_id_error), 110);
			// Always returns false here, because this branch is only reached when isCompanyIdOk is
			// false.
			return isCompanyIdOk;
		} else if (isValidFormatterNumber()) {
			if (!result) {
				String msg = ValidationHelper.generateValidationMsg(mFirstNameWarnMsg, mPhoneWarnMsg, mEmailMsg,
						mPassWarnMsg);
				DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), msg, 110);
				errorsOverRegistration = errorsOverRegistration == null ? msg : errorsOverRegistration + "; " + msg;
			}
		} else {
			result = false;
			DialogUtils.showAlert(this, getResources().getString(R.string.validation_error),
					getResources().getString(R.string.phone_check), 110);
			errorsOverRegistration = (errorsOverRegistration == null ? "" : errorsOverRegistration + "; ")
					+ getResources().getString(R.string.phone_check);
		}

		return result;
	}

	/**
	 * Returns false on any parse failure. The region comes from the numeric spinner code with "+"
	 * removed, and libphonenumber then parses the whole string and checks that it is a valid
	 * number for that region.
	 */
	private boolean isValidFormatterNumber() {

		boolean z = false;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String phone = mCountryCode.getSelectedItem().toString() + mPhone.getText().toString();
		String code = phoneUtil
				.getRegionCodeForCountryCode(Integer.parseInt(mCountryCode.getSelectedItem().toString()
						.replace("+", "")));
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

	@Override
	public void onClick(View v) {
		// Any open social session is released before a new provider connects, so only the tapped
		// network's wrapper is active.
		if (isSocialNetButtonClick(v)) {
			getDrameViaApplication().getSocialNets().release();
		}
		switch (v.getId()) {
		case R.id.sign_up:
			startSignUp();
			break;
		case R.id.agreement_container:
			startAgreement();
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
		return v.getId() == R.id.login_with_facebook || v.getId() == R.id.login_with_gplus
				|| v.getId() == R.id.login_with_twitter || v.getId() == R.id.login_with_vk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to the social nets, so provider login screens can return their
		// results to their wrappers.
		getDrameViaApplication().getSocialNets().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the code list off the main thread, then posts the adapter to the UI thread, because
	 * views may only be changed there.
	 */
	private class RegionCode implements Runnable {
		@Override
		public void run() {
			nCodeList = CountryCode.generate();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(SignUpPassengerActivity.this,
							android.R.layout.simple_list_item_1, nCodeList);
					mCountryCode.setAdapter(adapter);
				}
			});
		}
	}

	@Override
	public void onSocialNetConnected(SocialNetModel model) {
		// Forwards to the callback that onCreate creates only when the screen started without a
		// social model.
		socialConnectedCallback.onSocialNetConnected(model);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the Google+ wrapper each time the screen is no longer visible.
		getDrameViaApplication().getSocialNets().getgPlusWrapper().stop();
	}

	/**
	 * After valid input, the progress dialog stays open through the location request and the
	 * credential check that onLocation starts.
	 */
	private void startSignUp() {
		if (isFormValid()) {
			ProgressDialogActivity.startProgressDialog(this, TAG);
			locationSingleUpdater.request();
		}
	}

	private void startAgreement() {
		Intent intent = new Intent(this, AgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * Works as a debounce: each edit cancels the pending timer and schedules a new task after
	 * CHECK_COMPANY_ID_DELAY. Typing "a", "ab", "abc" within 3 seconds leaves only the task for
	 * "abc".
	 */
	private TextWatcher companyIdWatcher = new ValidationHelper.RegistrationFieldWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (companyIdTimer != null) {
				companyIdTimer.cancel();
			}
			companyIdTimer = new Timer();
			companyIdTimer.schedule(new TimerTaskPassengerCompanyId(SignUpPassengerActivity.this), CHECK_COMPANY_ID_DELAY);
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus gained: the flag is still false, so nothing runs. Focus lost: the flag is true, so
		// the pending timer is dropped and the id is checked at once.
		if (isCompanyIdAlreadyFocused) {
			stopCompanyIdTimer();
			checkCompanyId();
		}
		isCompanyIdAlreadyFocused = hasFocus;
	}

	private void stopCompanyIdTimer() {
		if (companyIdTimer != null) {
			companyIdTimer.cancel();
		}
	}

	/**
	 * Sends the current field text to the server. Success caches the id, turns the container green
	 * and sets isCompanyIdOk. Failure turns it red and clears the flag, so isFormValid blocks
	 * sign-up.
	 */
	public void checkCompanyId() {
		getRestHelper().companyId(TAG, new Response.Listener<Message>() {
					@Override
					public void onResponse(Message message) {
						CompanyIdCache.getInstance(SignUpPassengerActivity.this).save(companyId.getText().toString());
						companyIdContainer.setBackgroundColor(getResources().getColor(R.color.green_square));
						isCompanyIdOk = true;
					}
				}, new ErrorListenerCF() {
					@Override
					public void onErrorResponse(CFRestError error) {
						companyIdContainer.setBackgroundColor(getResources().getColor(R.color.red_square));
						isCompanyIdOk = false;
					}
				}, new CompanyId(companyId.getText().toString()));
	}
}
