/*
 * Password recovery screen. A text watcher checks the e-mail field on every change and stores a
 * pass flag together with an error message. Tapping confirm either shows that message in an alert
 * or sends the address through RestHelper. A success response shows a toast and closes the screen,
 * while an error only shows a toast, so the user can try again. An address passed in the MAIL
 * extra pre-fills the field.
 */
package com.dramevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.taxionfly.android.R;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = ForgotPasswordActivity.class.getSimpleName();
	/**
	 * Intent extra key that holds an e-mail address used to pre-fill the field.
	 */
	public static final String MAIL = "mail";	
	private EditText mEmail;
	private Button mSend;

	/**
	 * Only mEmailWatcher sets this; it starts false, so a field that was never edited fails
	 * validation.
	 */
	private boolean isEmailOk;
	private ValidationHelper mVl;
	/**
	 * Text shown in the alert when validation fails; it is empty once the address is valid.
	 */
	private String mEmailMsg;
	private Pattern pattern = Patterns.EMAIL_ADDRESS;
	
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_your_pass);
        setActionBarHomeMenuEnable();
        setActionBarTitle(R.string.forgot_your);
        Intent intent = getIntent();

		mEmail = (EditText) findViewById(R.id.email);
		mEmail.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
		mEmail.addTextChangedListener(mEmailWatcher);
		// Setting the text fires mEmailWatcher, so a valid pre-filled address already counts as
		// valid; a pre-filled text is never empty, so the branch that reads mVl is not reached
		// before mVl is assigned.
		if(!TextUtils.isEmpty(intent.getStringExtra(MAIL))) mEmail.setText(intent.getStringExtra(MAIL));
		
		mSend =  (Button) findViewById(R.id.confirm);
		mSend.setOnClickListener(this);
		
		mVl = new ValidationHelper(getApplicationContext());
		// Default message for the untouched field, matching the initial false value of isEmailOk.
		mEmailMsg = mVl.EMAIL + " " + mVl.SHOULD_NOT_BE_EMPTY;
	}
	/** send a password recovery request to the server
	 * @param email user's e-mail
	 */
	private void forgotPassword(String email) {
		// The request is tagged with the static TAG, which is the same simple class name as the
		// inherited instance TAG, so cancelRequest can drop it.
		getRestHelper().forgotPassword(TAG, new Response.Listener<Message>() {
			
			@Override
			public void onResponse(Message message) {
				Toast.makeText(ForgotPasswordActivity.this, R.string.instraction_send, Toast.LENGTH_SHORT).show();
				finish();
			}
		}, 	new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ForgotPasswordActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();				
			}
		}, email);
	}
	private boolean isFormValid(){
		// Uses the flag last set by the watcher instead of checking the current text again.
		boolean result = isEmailOk;
		if(!result){
			String msg = ValidationHelper.generateValidationMsg(mEmailMsg);
			DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), msg);
		}
		return result; 
	}

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of going through the back stack.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onClick(View v) {
		// Sends the field's current text only after isFormValid passes; otherwise the alert is
		// shown and nothing is sent.
		if (isFormValid()) forgotPassword(mEmail.getText().toString());
	}
}
