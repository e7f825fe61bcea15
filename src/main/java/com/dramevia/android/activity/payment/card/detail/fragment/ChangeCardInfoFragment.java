/*
 * Shows one saved card, read from the activity's intent extra "card", and lets the user change its
 * expiry date, make it the default or remove it. The expiry field is locked until the edit menu
 * item turns on edit mode. A text watcher keeps the field in MM/YYYY shape and records whether the
 * date is valid, and save checks that record before sending the new month and year. Setting the
 * default and deleting go through the shared REST helper, and deletion is first confirmed in a
 * dialog whose result comes back through the host activity.
 */
package com.dramevia.android.activity.payment.card.detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.payment.card.detail.fragment.callback.PutDefaultCallback;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.CreditCardValidation;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jraf.android.backport.switchwidget.Switch;

public class ChangeCardInfoFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the remove-card confirmation dialog; the host activity matches it to
     * forward the result here.
     */
    public static final int CALLBACK = 79;
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);

    static {
        // Strict parsing rejects impossible months such as 13/2025 instead of rolling them over
        // into the next year.
        simpleDateFormat.setLenient(false);
    }

    public static final String TAG = ChangeCardInfoFragment.class.getSimpleName();
    private EditText mCardNumber;
    private EditText mExpDate;
    /**
     * True only when the last text change left a well-formed, unexpired date; isFormValid reads
     * it.
     */
    private boolean isExpireDate;
    private boolean isInEditMode;
    private CreditCardModel card;
    private String mExpireDateWarnMsg;
    private ValidationHelper mVl;
    private Switch switcherIndicator;
    private TextView switcherIndicatorTitle;
    /**
     * Last text the watcher wrote into the field; comparing against it stops the watcher from
     * reformatting its own setText call.
     */
    private String current = "";
    private String currentRus = "ММ/ГГГГ";
    private String currentEng = "MM/YYYY";
    private boolean isParseError;
    private boolean expired;
    private TextWatcher dateWatcher = new TextWatcher() {
        // Placeholder letters that fill the positions the user has not typed yet; the
        // locale-specific form is used for ru and uk.
        private String mmyy = "MMYYYY";

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String user = s.toString();
            // The setText below re-enters this method, but the new text then equals current and is
            // skipped, which prevents endless recursion.
            if (!user.equals(current)) {
                String locale = Locale.getDefault().getLanguage();
                if (locale.equals("ru") || locale.equals("uk")) {
                    mmyy = "ММГГГГ";
                }
                // Only digits and dots survive, so the slash and the placeholder letters are
                // stripped; cleanC holds the digits from before this edit.
                String clean = s.toString().replaceAll("[^\\d.]", "");
                String cleanC = current.replaceAll("[^\\d.]", "");

                int cl = clean.length();
                // The cursor moves one place per digit, plus one for the slash once at least two
                // digits exist. Typing 0 then 1 gives clean 01 and sel 3, so the text becomes
                // 01/YYYY with the cursor just after the slash.
                int sel = cl;
                for (int i = 2; i <= cl && i < 4; i += 2) {
                    sel++;
                }
                // If the digits did not change, the edit removed only the slash or a placeholder,
                // so the cursor steps back one place.
                if (clean.equals(cleanC)) {
                    sel--;
                }

                // Short input is padded from the placeholder, so 0 becomes 0MYYYY. With more than
                // six digits, only the first six are kept by the format below.
                if (clean.length() < 6) {
                    clean = clean + mmyy.substring(clean.length());
                }

                clean = String.format("%s/%s", clean.substring(0, 2),
                        clean.substring(2, 6));

                current = clean;
                mExpDate.setText(current);
                mExpDate.setSelection(sel < current.length() ? sel : current
                        .length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String expireDate = s.toString();

            // A half-typed date such as 01/YYYY fails the strict MM/yyyy parse and is flagged as a
            // parse error.
            if (!TextUtils.isEmpty(expireDate)) {
                try {
                    Date parsedDate = simpleDateFormat.parse(expireDate);
                    expired = CreditCardValidation.isExpired(parsedDate);
                    isParseError = false;
                } catch (ParseException e) {
                    e.printStackTrace();
                    isParseError = true;
                }
            }

            // The checks run in order and the first failing one sets the message: empty, longer
            // than eight characters, unparsable, expired. Only a date that passes all four marks
            // the field valid.
            if (TextUtils.isEmpty(expireDate)) {
                isExpireDate = false;
                mExpireDateWarnMsg = mVl.EXPIRE_DATE + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if(expireDate.length() > 8){
                isExpireDate = false;
                mExpireDateWarnMsg = mVl.EXPIRE_DATE + " " + getString(R.string.field_over_long_error, 7);
            } else if (isParseError){
                isExpireDate = false;
                mExpireDateWarnMsg = getString(R.string.card_expire_date_not_formated);
            } else if(expired) {
                isExpireDate = false;
                mExpireDateWarnMsg = getString(R.string.card_expired);
            } else {
                isExpireDate = true;
                mExpireDateWarnMsg = "";
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.card_edit);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // From API 14 the platform menu item holds the custom save view; older releases use a
        // second menu resource and MenuItemCompat. In both cases a tap on that view calls save.
        if (Build.VERSION.SDK_INT >= 14) {
            getActivity().getMenuInflater().inflate(R.menu.personal_data, menu);
            // Save shows only in edit mode and edit only outside it, so
            // supportInvalidateOptionsMenu swaps them whenever isInEditMode changes.
            MenuItem save = menu.findItem(R.id.action_save).setVisible(isInEditMode);
            save.setActionView(R.layout.layout_save_menu_item);
            LinearLayout relativeLayout = (LinearLayout) save.getActionView();

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        } else {
            getActivity().getMenuInflater().inflate(R.menu.personal_data2, menu);
            MenuItem save = menu.findItem(R.id.action_save).setVisible(isInEditMode);
            MenuItemCompat.setActionView(save, R.layout.layout_save_menu_item);

            LinearLayout relativeLayout = (LinearLayout) MenuItemCompat.getActionView(save);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }

        menu.findItem(R.id.action_edit).setVisible(!isInEditMode);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Entering edit mode rebuilds the menu to show save and unlocks the expiry field.
                isInEditMode = true;
                ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
                setImputsEnabled(true);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // Nothing is sent unless the date differs from the stored card and the watcher marked it
        // valid; an invalid date makes isFormValid show an alert. The field is locked and edit
        // mode left before the request goes out.
        if (isExpDateChanged() && isFormValid()) {
            isInEditMode = false;
            ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
            setImputsEnabled(false);

            if (isFormValid()) {
                changeCardInfo();
            }
        }
    }

    private boolean isExpDateChanged() {
        // Compares the field with the card's month, a slash and its year, which is the same shape
        // the watcher produces.
        return !mExpDate.getText().toString().equals(card.getExpirationMonth() + "/" + card.getExpirationYear());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_card_info, null);

        // The card comes from the hosting activity's intent, not from fragment arguments, and
        // later code dereferences it, so the extra must be present.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            card = (CreditCardModel) args.getParcelable("card");
        }

        mCardNumber = (EditText) v.findViewById(R.id.number_card);
        mCardNumber.setPadding((int) getResources().getDimension(R.dimen.passenger_bottom_bar_filter_stage), 0, 0, 0);
        mExpDate = (EditText) v.findViewById(R.id.expire_date);
        mExpDate.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        Button mButtonRemove = (Button) v.findViewById(R.id.button_remove);
        ImageView mCardImage = (ImageView) v.findViewById(R.id.card_image);

        switcherIndicator = (Switch) v.findViewById(R.id.switcher_indicator);
        switcherIndicatorTitle = (TextView) v.findViewById(R.id.switcher_indicator_title);
        // The default switch is shown, unchecked, only for a card that is not already the default.
        if (!card.isDefaultSelected()) {
            switcherIndicatorTitle.setVisibility(View.VISIBLE);
            switcherIndicator.setVisibility(View.VISIBLE);
            switcherIndicator.setChecked(false);
            switcherIndicator.setOnCheckedChangeListener(this);
        }

        setImputsEnabled(false);

        mButtonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation result arrives through the activity's onActivityResult with
                // request code CALLBACK.
                DialogUtils.showDialogWithTwoOptions(getActivity(), getString(R.string.attention), getString(R.string.attention_remove), getString(R.string.button_ok), getString(R.string.button_cancel), CALLBACK);
            }
        });

        mExpDate.addTextChangedListener(dateWatcher);

        mExpDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field while it holds only the bare placeholder clears it. current is
                // reset first so the watcher does not reformat the empty text.
                if (!hasFocus && (mExpDate.getEditableText().toString().equals(currentRus)
                        || mExpDate.getEditableText().toString().equals(currentEng))) {
                    current = "";
                    mExpDate.setText("");
                }
            }
        });


        if (card != null) {
            mCardNumber.setText(getString(R.string.mask_card) + " " + card.getNumber());
            // Month and year are set without a slash, so 12 and 2025 give 122025, which the
            // watcher formats to 12/2025 and checks.
            mExpDate.setText(card.getExpirationMonth() + card.getExpirationYear());
            Picasso.with(getActivity()).load(card.getImageUrl()).into(mCardImage);
        }

        mCardNumber.setEnabled(false);

        mVl = new ValidationHelper(getActivity().getApplicationContext());
        mExpireDateWarnMsg = mVl.EXPIRE_DATE_WARN;

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching on sends a request; switching off does nothing here.
        if (isChecked) {
            sendCardDefault();
            return;
        }
    }

    private void sendCardDefault() {
        // The same callback serves as both success and error listener and receives the switch and
        // its title.
        PutDefaultCallback putDefaultCallback =
                new PutDefaultCallback(switcherIndicator, switcherIndicatorTitle);
        getRestHelper().putCardDefault(
                TAG,
                putDefaultCallback,
                putDefaultCallback,
                card.getToken()
        );
    }

    private void setImputsEnabled(boolean enabled) {
        // The card number always stays disabled; only the expiry field follows the flag.
        mCardNumber.setEnabled(false);
        mExpDate.setEnabled(enabled);
    }

    private boolean isFormValid() {

        boolean result = isExpireDate;

        if (!result) {
            // The alert shows the message chosen by the watcher's last check.
            String msg = ValidationHelper.generateValidationMsg(mExpireDateWarnMsg);
            DialogUtils.showAlert(getActivity(),
                    getResources().getString(R.string.validation_error), msg);
        }

        return result;
    }

    private void changeCardInfo() {
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        // The new expiry is cut from the field text, so 01/2025 is sent as month 01 and year 2025.
        getRestHelper().updateCreditCard(
                TAG,
                new Response.Listener<Message>() {
                    @Override
                    public void onResponse(Message response) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                        // The activity may be gone by the time the reply arrives, so finishing and
                        // alerting check for it first.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                        if (getActivity() != null) {
                            DialogUtils.showAlert(getActivity(),
                                    getString(R.string.attention), getString(R.string.error));
                        }
                    }
                },
                card.getToken(),
                mExpDate.getText().toString().substring(0, 2),
                mExpDate.getText().toString().substring(3, 7));
    }

    private void deleteCard(String token) {
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        getRestHelper().deleteCreditCard(
                TAG,
                new Response.Listener<CreditCardModel>() {
                    @Override
                    public void onResponse(CreditCardModel response) {
                        // Success and failure alike dismiss the progress dialog and close the
                        // screen.
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                        getActivity().finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                        getActivity().finish();
                    }
                },
                token
        );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == CALLBACK) {
            // The dialog reports the user's choice in the boolean extra "ok", and a missing extra
            // counts as cancel.
            if (data.getBooleanExtra("ok", false)) {
                // delete card
                deleteCard(card.getToken());
            }
        }
    }
}
