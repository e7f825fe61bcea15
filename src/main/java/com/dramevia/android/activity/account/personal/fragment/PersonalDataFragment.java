/*
 * Shows the current user's stored profile as read-only fields and, once the edit menu item is
 * chosen, lets the user change names and phone and send them to the server. Text watchers keep a
 * validity flag and a warning message per field; save() checks them, compares the form with the
 * stored Profile, and then either asks the user to confirm a phone change or sends the update
 * directly. The confirmation comes back through the host activity's onActivityResult under
 * CALLBACK. A successful update replaces the stored profile, sends finish-root and restart
 * broadcasts and closes the activity; a failure shows the server's message and reloads the phone
 * field.
 */
package com.dramevia.android.activity.account.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.ChangeEmailActivity;
import com.dramevia.android.activity.ChangePasswordActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.entity.UserUpdate;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.taxionfly.android.R;

import java.util.Locale;

public class PersonalDataFragment extends BaseFragment {

	public static final String TAG = PersonalDataFragment.class.getSimpleName();

	public static final String FIRST_NAME_ = "first_name";
	public static final String LAST_NAME_ = "last_name";
	public static final String PHONE_ = "phone";
	public static final String COUNTRY_CODE_ = "countryCode";
	/**
	 * Request code for the phone-change confirmation; PersonalDataActivity forwards results with
	 * this code to onActivityResult here.
	 */
	public static final int CALLBACK = 78;

	private EditText mFirstName;

	private EditText mLastName;

	private EditText mPhone;

	private Spinner mCountryCode;

	private LinearLayout mChangePassword;
	private LinearLayout mChangeEmail;

	private Profile mProfile;

	private DBHelper dbHelper;
	private PhoneNumberUtil mPhoneNumberUtil;

	/**
	 * Decides which of the save and edit menu items is visible; read each time the menu is
	 * rebuilt.
	 */
	private boolean isInEditMode;

	/**
	 * Kept by the text watchers and read by isFormValid; they start true because the fields are
	 * filled from the stored profile, and each setText makes the watchers recompute them.
	 */
	private boolean isFirstNameOk = true;
	private boolean isLastNameOk = true;
	private boolean isPhoneOk = true;

	/**
	 * Result of the last checkChanging call.
	 */
	private boolean haveChange = true;
	/**
	 * Set by checkChanging when the phone field no longer occurs in the stored phone; nothing here
	 * resets it, so from then on onResume stops reloading the profile.
	 */
	private boolean isPhoneChanged = false;

	/**
	 * Shown by isFormValid for invalid fields; each watcher replaces its own message, with an
	 * empty string when the field is valid.
	 */
	private String mFirstNameWarnMsg;
	private String mLastNameWarnMsg;
	private String mPhoneWarnMsg;

	private ValidationHelper mVl;

	public PersonalDataFragment() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mPhoneNumberUtil = PhoneNumberUtil.getInstance();
		dbHelper = getDBHelper();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.personal_data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading would overwrite the edited names and, through RegionCode, the edited phone
		// with stored values, so it is skipped once a phone change is pending.
		if (!isPhoneChanged) {
			loadProfileData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_personal_data, container, false);

		mFirstName = (EditText) v.findViewById(R.id.first_name);
		mFirstName.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		mFirstName.addTextChangedListener(mFirstNameWatcher);

		mLastName = (EditText) v.findViewById(R.id.last_name);
		mLastName.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		mLastName.addTextChangedListener(mLastNameWatcher);

		mPhone = (EditText) v.findViewById(R.id.mobile);
		mPhone.setPadding((int) getResources().getDimension(R.dimen.common_padding_horizontal_mid), 0, 0, 0);
		mPhone.addTextChangedListener(mPhoneWatcher);

		mChangeEmail = (LinearLayout) v.findViewById(R.id.change_email);
		mChangeEmail.setOnClickListener(mChangeEmailListener);
		mChangePassword = (LinearLayout) v.findViewById(R.id.change_password);
		mChangePassword.setOnClickListener(mChangePasswordListener);

		mCountryCode = (Spinner) v.findViewById(R.id.country_codes);
		mCountryCode.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		// The country code is never editable; it only shows the code RegionCode derives from the
		// stored phone.
		mCountryCode.setEnabled(false);

		// Fields stay read-only until the edit menu item is chosen.
		setImputsEnabled(false);

		mVl = new ValidationHelper(getActivity().getApplicationContext());
		// Default messages; each watcher replaces its own as soon as its field's text is set.
		mFirstNameWarnMsg = mVl.FIRST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
		mLastNameWarnMsg = mVl.LAST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
		mPhoneWarnMsg = mVl.PHONE + " " + mVl.SHOULD_NOT_BE_EMPTY;

		return v;
	}

	private void loadProfileData() {
		// With no stored profile for the current user the fields stay empty and no parse is
		// started.
		mProfile = dbHelper.getProfile(getCurrentUserId());

		if (mProfile != null) {
			mFirstName.setText(mProfile.getFirstName());
			mLastName.setText(mProfile.getLastName());
			// Parsing runs off the UI thread; RegionCode posts the phone and country code back to
			// the UI thread.
			new Thread(new RegionCode()).start();
		}
	}

	private void setImputsEnabled(boolean haveEnabled) {
		mFirstName.setEnabled(haveEnabled);
		mLastName.setEnabled(haveEnabled);
		mPhone.setEnabled(haveEnabled);
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {

		// Both branches show save only in edit mode and give it a custom layout whose click calls
		// save() directly, because clicks on an action view do not reach onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActivity().getMenuInflater().inflate(R.menu.personal_data, menu);
			MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(isInEditMode);
			menuItem.setActionView(R.layout.layout_save_menu_item);
			LinearLayout logout = (LinearLayout) menuItem.getActionView();
			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					save();
				}
			});
		} else {
			getActivity().getMenuInflater().inflate(R.menu.personal_data2, menu);
			MenuItem menuItem = menu.findItem(R.id.action_save);
			menuItem.setVisible(isInEditMode);
			MenuItemCompat.setActionView(menuItem, R.layout.layout_save_menu_item);
			LinearLayout logout = (LinearLayout) MenuItemCompat.getActionView(menuItem);
			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					save();
				}
			});
		}

		// Edit and save are never visible together.
		menu.findItem(R.id.action_edit).setVisible(!isInEditMode);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:
			// Rebuilding the menu swaps the edit item for save.
			isInEditMode = true;
			((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
			setImputsEnabled(true);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void save() {
		if (isFormValid()) {
			((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
			if (checkChanging()) {
				// A phone change needs the user's confirmation first; the answer returns through
				// onActivityResult under CALLBACK, which checks the form again and sends the
				// update.
				if (isPhoneChanged) {
					DialogUtils.showDialogWithTwoOptions(getActivity(), getString(R.string.attention),
							getString(R.string.number_change), getString(R.string.button_ok),
							getString(R.string.button_cancel), CALLBACK);
				} else {
					// Edit mode ends before the request, so the fields are locked while it runs
					// and stay locked if it fails.
					isInEditMode = false;
					setImputsEnabled(false);
					updateProfile(true);
				}
			}
		}
	}

	private void updateProfile(boolean needProgress) {
		updateProfile(false, needProgress);
	}

	private void updateProfile(boolean repeatedRequest, boolean needProgress) {
		if (needProgress) {
			ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
		}
		// The phone is sent as the spinner's code plus the national digits, e.g. "+49" +
		// "1701234567" gives "+491701234567". The spinner has an item only after RegionCode has
		// read the stored phone; until then the stored phone is sent as it is.
		Object countryCode = mCountryCode.getSelectedItem();
		UserUpdate userUpdate = new UserUpdate(mFirstName.getText().toString(), mLastName.getText().toString(),
				countryCode == null ? mProfile.getPhone() : countryCode + mPhone.getText().toString(),
				mProfile.getEmail(), mProfile.getCityId());
		getRestHelper().updateProfile(TAG, new Response.Listener<Profile>() {

			@Override
			public void onResponse(Profile profile) {
				ProgressDialogActivity.removeProgressDialog(getActivity());

				// Delete then add replaces the stored copy with the profile the server returned,
				// keyed by its uid.
				dbHelper.deleteProfile(profile.getUid());
				dbHelper.addProfile(profile);

				// Both broadcasts go through LocalBroadcastManager, so only receivers registered
				// with it in this process get them; this screen then closes.
				sendFinishDriverRoot(((BaseActivity) getActivity()).getDrameViaApplication());

				restartApplication(((BaseActivity) getActivity()).getDrameViaApplication());

				getActivity().finish();

			}
		}, new ErrorListenerCF() {

			@Override
			public void onErrorResponse(CFRestError error) {
				ProgressDialogActivity.removeProgressDialog(getActivity());

				// A zero id means there is no message to show; the phone field is reloaded in
				// either case.
				int errorMessageId = error.getErrorResponse().getErrorMessageIdSMS();
				if (errorMessageId != 0) {
					DialogUtils.showAlert(getActivity(), getString(R.string.attention), getString(errorMessageId));

				}
				// mProfile still holds the old stored phone, so this resets the phone field and
				// country code to it while the edited names stay as typed.
				new Thread(new RegionCode()).start();
			}
		}, userUpdate);

	}

	private static void sendFinishDriverRoot(DrameViaApplication application) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.dramevia.android.ACTION_FINISH_ROOT_ACTIVITY");
		LocalBroadcastManager.getInstance(application).sendBroadcast(broadcastIntent);
	}

	private static void restartApplication(DrameViaApplication application) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.dramevia.android.RESTART");
		LocalBroadcastManager.getInstance(application).sendBroadcast(broadcastIntent);
	}

	private boolean isFormValid() {

		boolean result;
		String msg;

		// Only the driver flow requires a valid last name; in other flows it is neither checked
		// nor part of the message.
		if (getCurrentFlow().equals(Flow.DRIVER)) {
			result = isFirstNameOk && isLastNameOk && isPhoneOk;
			msg = ValidationHelper.generateValidationMsg(mFirstNameWarnMsg, mLastNameWarnMsg, mPhoneWarnMsg);
		} else {
			result = isFirstNameOk && isPhoneOk;
			msg = ValidationHelper.generateValidationMsg(mFirstNameWarnMsg, mPhoneWarnMsg);

		}

		if (!result) {
			DialogUtils.showAlert(getActivity(), getResources().getString(R.string.validation_error), msg);
		}

		return result;

	}

	public boolean checkChanging() {
		// Names must equal the stored ones exactly, so even an added trailing space counts as a
		// change.
		if (mProfile.getFirstName().equals(mFirstName.getText().toString())
				&& mProfile.getLastName().equals(mLastName.getText().toString())) {
			haveChange = false;
		} else {
			haveChange = true;
		}

		// The phone counts as unchanged while the field's text occurs anywhere in the stored
		// phone: stored "+491701234567" with field "1701234567" is unchanged.
		if (!mProfile.getPhone().contains(mPhone.getText().toString())) {
			isPhoneChanged = true;
			haveChange = true;
		}
		return haveChange;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CALLBACK:
				// Only a result whose "ok" extra is true sends the update; otherwise the form
				// stays in edit mode.
				if (data.getBooleanExtra("ok", false)) {
					// checkChanging runs again on the current field values; with the phone still
					// different it returns true.
					if (checkChanging()) {
						isInEditMode = false;
						setImputsEnabled(false);
						updateProfile(true);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Splits the stored phone into a country code for the spinner and the national number for the
	 * phone field.
	 */
	private class RegionCode implements Runnable {
		@Override
		public void run() {
			Phonenumber.PhoneNumber phone = null;
			try {
				// Numbers without a leading "+" are read as belonging to the device locale's
				// country. If parsing fails, phone stays null and the field holds the whole stored
				// phone, with an empty code.
				phone = mPhoneNumberUtil.parse(mProfile.getPhone(), Locale.getDefault().getCountry());
			} catch (NumberParseException e) {
				e.printStackTrace();
			}
			final Phonenumber.PhoneNumber phoneParse = phone;
			// Null once the fragment has left its activity while the number was parsed.
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A one-element array, so the spinner always gets exactly one item; it is
					// empty after a failed parse, and updateProfile then sends "" plus the field,
					// which is the whole stored phone.
					String[] code = { "" };
					if (phoneParse != null) {
						// The national significant number keeps a leading zero where the country's
						// numbers have one, as in Italy.
						mPhone.setText(mPhoneNumberUtil.getNationalSignificantNumber(phoneParse));
						// For a number parsed as German, getCountryCode gives 49 and the spinner
						// shows "+49".
						code[0] = "+" + phoneParse.getCountryCode();
					} else {
						mPhone.setText(mProfile.getPhone());
					}
					mCountryCode.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, code));
				}
			});
		}
	}

	private View.OnClickListener mChangePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks that arrive after the fragment has left its activity do nothing.
			Activity activity = getActivity();
			if (activity != null) {
				Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
				activity.startActivity(i);
			}
		}
	};

	private View.OnClickListener mChangeEmailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Activity activity = getActivity();
			if (activity != null) {
				Intent i = new Intent(getActivity(), ChangeEmailActivity.class);
				activity.startActivity(i);
			}
		}
	};

	private TextWatcher mFirstNameWatcher = new ValidationHelper.RegistrationFieldWatcher() {

		public void afterTextChanged(Editable s) {
			String fitstName = s.toString();

			// Checked in order: not empty, at most 50 characters, then only letters, decimal
			// digits, whitespace, underscore and hyphen; "Anne-Marie" passes, "O'Neil" fails on
			// the apostrophe.
			if (TextUtils.isEmpty(fitstName)) {
				isFirstNameOk = false;
				mFirstNameWarnMsg = mVl.FIRST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
			} else if (fitstName.length() > 50) {
				isFirstNameOk = false;
				mFirstNameWarnMsg = mVl.FIRST_NAME + " " + getString(R.string.field_over_long_error) + " " + 50 + " "
						+ getString(R.string.symbols);
			} else if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
				isFirstNameOk = false;
				mFirstNameWarnMsg = getString(R.string.letters_and_digits, mVl.FIRST_NAME);
			} else {
				isFirstNameOk = true;
				mFirstNameWarnMsg = "";
			}
		};
	};

	private TextWatcher mLastNameWatcher = new ValidationHelper.RegistrationFieldWatcher() {

		// Same rules and limits as the first name, kept in the last-name flag and message.
		public void afterTextChanged(Editable s) {
			String fitstName = s.toString();

			if (TextUtils.isEmpty(fitstName)) {
				isLastNameOk = false;
				mLastNameWarnMsg = mVl.LAST_NAME + " " + mVl.SHOULD_NOT_BE_EMPTY;
			} else if (fitstName.length() > 50) {
				isLastNameOk = false;
				mLastNameWarnMsg = mVl.LAST_NAME + " " + getString(R.string.field_over_long_error, 50);
			} else if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
				isLastNameOk = false;
				mLastNameWarnMsg = getString(R.string.letters_and_digits, mVl.LAST_NAME);
			} else {
				isLastNameOk = true;
				mLastNameWarnMsg = "";
			}
		};
	};

	private TextWatcher mPhoneWatcher = new ValidationHelper.RegistrationFieldWatcher() {

		public void afterTextChanged(Editable s) {
			String fitstName = s.toString();

			// Only emptiness and a 30-character limit are checked, with no rule on characters, so
			// "+49 170" is accepted.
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
		};

		// Left empty, so this watcher reacts only in afterTextChanged.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

}
