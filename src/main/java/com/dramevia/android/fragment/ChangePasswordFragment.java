/*
 * Shows a password-change form with old, new and confirm fields and sends the change to the
 * server. The save action view in the options menu calls changePassword, which checks the three
 * fields locally, then shows a progress dialog and sends the request through the application's
 * RestHelper, with this fragment as both success and error listener. Both callbacks end in
 * showResult, which removes the dialog, shows a toast and finishes the hosting activity; on
 * success the new password is also written to preferences. The layout's button does not submit; it
 * opens the forgot-password screen with the stored email.
 */
package com.dramevia.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.ForgotPasswordActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.exception.ValidateException;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.taxionfly.android.R;

public class ChangePasswordFragment extends Fragment
        implements View.OnClickListener, Response.Listener<Message>, Response.ErrorListener {

    /**
     * Serves both as the Volley request tag and as the tag passed to the progress dialog.
     */
    public static final String TAG = ChangePasswordFragment.class.getSimpleName();
    public static final String PASSWORD = "Password";

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private Button mButtonUpdate;
    private ValidationHelper mVl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the root's layout_* attributes from fragment_change_pass are not
        // applied against a container.
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_change_pass, null);
        // Without this call onCreateOptionsMenu is never invoked, so the save action, the only
        // path to changePassword, would not appear.
        setHasOptionsMenu(true);

        mVl = new ValidationHelper(getActivity().getApplicationContext());

        mOldPassword = (EditText) v.findViewById(R.id.old_pass);
        // Padding is set in code with top, right and bottom forced to zero, so this replaces any
        // padding the layout gives the field; the same applies to the two fields below.
        mOldPassword.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mNewPassword = (EditText) v.findViewById(R.id.pass);
        mNewPassword.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mConfirmPassword = (EditText) v.findViewById(R.id.pass_confirm);
        mConfirmPassword.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);

        mButtonUpdate = (Button) v.findViewById(R.id.button_update);
        // The click lands in onClick below, which opens ForgotPasswordActivity rather than
        // submitting the form.
        mButtonUpdate.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The stored email goes to ForgotPasswordActivity under the "mail" extra.
        Intent i = new Intent(getActivity(), ForgotPasswordActivity.class);
        i.putExtra("mail", PrefUtils.getEmail(getActivity()));
        startActivity(i);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // From API 14 the framework MenuItem action-view calls are used; below that, the
        // save_change2 resource and MenuItemCompat do the same work.
        if (Build.VERSION.SDK_INT >= 14) {
            getActivity().getMenuInflater().inflate(R.menu.save_change, menu);
            final MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(true);
            // With an action view the item's normal rendering is replaced, so taps reach the
            // LinearLayout listener below and not onOptionsItemSelected.
            menuItem.setActionView(R.layout.layout_save_menu_item);
            LinearLayout logout = (LinearLayout) menuItem.getActionView();
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePassword();
                }
            });
        } else {
            getActivity().getMenuInflater().inflate(R.menu.save_change2, menu);
            final MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(true);
            MenuItemCompat.setActionView(menuItem, R.layout.layout_save_menu_item);
            LinearLayout logout = (LinearLayout) MenuItemCompat.getActionView(menuItem);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePassword();
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    // //////////////////Validation Area ///////////////////////////////

    private void changePassword() {
        try {
            // validate throws at the first failed check, so neither the menu refresh nor the
            // request happens for invalid input, and only that one message is shown.
            validate();
            ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
            changePasswordRequest();
        } catch (ValidateException e) {
            // The exception's message is passed through generateValidationMsg before it is shown
            // in an alert titled with the validation_error string.
            String msg = ValidationHelper.generateValidationMsg(e
                    .getErrorMessage());
            DialogUtils.showAlert(getActivity(),
                    getResources().getString(R.string.validation_error), msg);
        }
    }

    /**
     * Checks run in a fixed order; for example, an empty old password is reported even when the
     * new and confirm fields also differ.
     */
    private void validate() throws ValidateException {
        validateField(mOldPassword);
        validateField(mNewPassword);
        validateField(mConfirmPassword);
        equalFields(mConfirmPassword, mNewPassword);
    }

    /**
     * Accepts 6 to 50 characters: a 5-character entry throws the too-short message, 51 characters
     * throws the too-long message, and an empty field gets the should-not-be-empty message first.
     */
    private void validateField(EditText editText) throws ValidateException {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            throw new ValidateException(mVl.PASSWORD + " " + mVl.SHOULD_NOT_BE_EMPTY);
        } else if (text.length() < 6) {
            throw new ValidateException(
                    mVl.PASSWORD
                            + " "
                            + getString(R.string.field_least_long_error)
                            + " 6 "
                            + getString(R.string.symbols));
        } else if (text.length() > 50) {
            throw new ValidateException(
                    mVl.PASSWORD
                            + " "
                            + getString(R.string.field_over_long_error)
                            + " 30 "
                            + getString(R.string.symbols));
        }
    }

    /**
     * String.equals makes this an exact, case-sensitive comparison with no trimming, so "Secret1"
     * and "secret1 " differ.
     */
    private void equalFields(EditText editText1, EditText editText2) throws ValidateException {
        String text1 = editText1.getText().toString();
        String text2 = editText2.getText().toString();
        if(!text1.equals(text2)) {
            throw new ValidateException(mVl.PASSWORD_EQUAL_ERROR);
        }
    }

    private void changePasswordRequest() {
        // The dialog started here is removed only in showResult, which both response callbacks
        // reach.
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        // The last two string arguments are both read from the new-password field; validate has
        // already required the confirm field to match it exactly.
        getRestHelper().changePassword(TAG, this, this,
                mOldPassword.getText().toString(),
                mNewPassword.getText().toString(),
                mNewPassword.getText().toString());
    }

    public RestHelper getRestHelper() {
        return getCFApp().getRestHelper();
    }

    public DrameViaApplication getCFApp() {
        // Assumes the application class is DrameViaApplication, otherwise this cast throws.
        return (DrameViaApplication) getActivity().getApplication();
    }


    @Override
    public void onResponse(Message response) {
        // The password is read from the field again when the response arrives, not from the value
        // that was sent.
        PrefUtils.saveUserPassword(mNewPassword.getContext(), mNewPassword.getText().toString());
        showResult(R.string.pass_changed);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showResult(R.string.pass_not_changed);
    }

    private void showResult(int stringId) {
        // A null activity means the fragment was detached before the response came back; the
        // dialog removal, toast and finish are then skipped.
        if (getActivity() == null) {
            return;
        }
        ProgressDialogActivity.removeProgressDialog(getActivity());
        Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT).show();
        // The hosting activity closes after both success and failure.
        getActivity().finish();
    }
}
