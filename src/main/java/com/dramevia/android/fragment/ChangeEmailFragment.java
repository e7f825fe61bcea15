/*
 * Collects a new email address and the current password, validates each as it is typed, and on the
 * update button sends both to the server through the application's RestHelper. On success the
 * returned profile's email is written to the local database and to preferences, then a toast is
 * shown and the activity finishes. On failure a toast is shown and the activity finishes as well.
 * The validity flags start false and are set only by the two TextWatchers, so an untouched form
 * always fails with the default messages.
 */
package com.dramevia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.taxionfly.android.R;

import java.util.regex.Pattern;

public class ChangeEmailFragment extends Fragment {

    public static final String TAG = ChangeEmailFragment.class.getSimpleName();
    public static final String PASSWORD = "password";

    private EditText mNewEmail;
    private EditText mPassword;
    private ValidationHelper mVl;
    /**
     * Android's built-in email address pattern, matched against the whole input in the email
     * watcher.
     */
    private Pattern pattern = Patterns.EMAIL_ADDRESS;
    private boolean isEmailOk;
    private boolean isPasswordOk;
    private String mEmailMsg;
    private String mPassWarnMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_email, null);
        // Created before the watchers are attached, because both watchers read its message
        // strings.
        mVl = new ValidationHelper(getActivity().getApplicationContext());
        mNewEmail = (EditText) v.findViewById(R.id.new_email);
        mNewEmail.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mPassword = (EditText) v.findViewById(R.id.pass);
        mPassword.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);

        Button mButtonUpdate = (Button)v.findViewById(R.id.button_update);
        // Validation runs on each click; changeEmail is called only when both flags are true,
        // otherwise isInputsValid shows the alert.
        mButtonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputsValid()) {
                    changeEmail();
                }
            }
        });

        mPassword.addTextChangedListener(mPasswordWatcher);
        mNewEmail.addTextChangedListener(mEmailWatcher);

        // Default messages for fields never typed into, matching the flags' initial false values.
        mEmailMsg = mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mPassWarnMsg = mVl.PASSWORD + " " + mVl.SHOULD_NOT_BE_EMPTY;

        return v;
    }

    /**
     * When either flag is false, one alert is built from both messages; a passing field
     * contributes an empty message.
     */
    private boolean isInputsValid() {
        boolean flag = isEmailOk && isPasswordOk;

        if (!flag) {
            String msg = ValidationHelper.generateValidationMsg(mEmailMsg,
                    mPassWarnMsg);
            DialogUtils.showAlert(getActivity(),
                    getResources().getString(R.string.validation_error), msg);
        }

        return flag;
    }

    /**
     * The activity is captured in a final local, so both callbacks use the same activity for the
     * database, preferences, toast, dialog removal and finish.
     */
    private void changeEmail() {
        RestHelper restHelper = getRestHelper();
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        final FragmentActivity fr = getActivity();

        restHelper.changeEmail(TAG,
                new Response.Listener<Profile>() {

                    @Override
                    public void onResponse(Profile profile) {
                        ((DrameViaApplication) fr.getApplication()).getDBHelper()
                                .updateEmail(profile.getUid(), profile.getEmail());
                        PrefUtils.saveEmail(fr, profile.getEmail());
                        ProgressDialogActivity.removeProgressDialog(fr);
                        Toast.makeText(fr, R.string.email_changed, Toast.LENGTH_SHORT).show();
                        fr.finish();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogActivity.removeProgressDialog(fr);
                        Toast.makeText(fr, R.string.email_not_changed, Toast.LENGTH_SHORT).show();
                        // The activity finishes on error as well, so a retry means reopening the
                        // screen.
                        fr.finish();
                    }
                },
                mNewEmail.getText().toString(),
                mPassword.getText().toString());
    }

    private TextWatcher mEmailWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String email = s.toString();

            if (TextUtils.isEmpty(email)) {
                isEmailOk = false;
                mEmailMsg = mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (!pattern.matcher(email).matches()) {
                isEmailOk = false;
                mEmailMsg = getString(R.string.enter_valid_email);
            } else {
                isEmailOk = true;
                mEmailMsg = "";
            }
        }
    };

    private TextWatcher mPasswordWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String curPass = s.toString();
            // Password length must be from 6 to 50 characters, with no character rules: "abc12"
            // (5) gets the "at least 6" message and any 6-character password passes.
            if (TextUtils.isEmpty(curPass)) {
                mPassWarnMsg = "password " + mVl.SHOULD_NOT_BE_EMPTY;
                isPasswordOk = false;
            } else if (curPass.length() < 6) {
                mPassWarnMsg = "password " + getString(R.string.field_least_long_error)
                        + " 6 " + getString(R.string.symbols);

                isPasswordOk = false;
            } else if (curPass.length() > 50) {
                isPasswordOk = false;
                mPassWarnMsg = mVl.PASSWORD + " " + getString(R.string.field_over_long_error)
                        + " 50 " + getString(R.string.symbols);
            } else {
                isPasswordOk = true;
                mPassWarnMsg = "";
            }
        }
    };

    /**
     * These helpers go through getActivity(), so they work only while the fragment is attached to
     * an activity whose application is a DrameViaApplication.
     */
    public RestHelper getRestHelper() {
        return getCFApp().getRestHelper();
    }

    public DrameViaApplication getCFApp() {
        return ((DrameViaApplication) getActivity().getApplication());
    }

    public DBHelper getDBHelper() {
        return getCFApp().getDBHelper();
    }
}
