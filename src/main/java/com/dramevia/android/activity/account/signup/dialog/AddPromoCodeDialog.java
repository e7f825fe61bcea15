/*
 * Dialog where a passenger enters a promo code, prefilled from the saved one, and submits it to
 * the server through the owning AddPaymentCardPassengerActivity. On success the returned code is
 * saved as both the correct and the referral code, and the activity checks its payment card and
 * closes; on failure the activity shows an error. The activity must be supplied through
 * setActivity before OK is tapped, since the click handler and both response listeners use it.
 * Typing toggles a clear button that empties the field.
 */
package com.dramevia.android.activity.account.signup.dialog;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.dramevia.android.activity.account.signup.passenger.AddPaymentCardPassengerActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.part.listener.ClearEditTextListener;
import com.dramevia.android.dialog.BaseDialog;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.PromoCode;
import com.dramevia.android.rest.entity.PromoCodeValue;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

public class AddPromoCodeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

	private Button clearContent;
	private Button ok;
	private Button cancel;
	private EditText code;
	private PromoCodeValue promoCode;
	private AddPaymentCardPassengerActivity activity;

	public AddPromoCodeDialog() {
		super();
	}

	/**
	 * Tags the promo request sent when OK is tapped.
	 */
	public final String TAG = this.getClass().getSimpleName();

	/**
	 * Gets dialog's layout
	 */
	@Override
	protected int getDialogLayout() {
		return R.layout.dialog_passenger_edit_promo_code;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views and listeners are bound only when the held EditText differs from the dialog's
		// current one, as on the first start or with a recreated dialog, so repeated starts do not
		// add duplicate listeners.
		if (code != getDialog().findViewById(R.id.promo_code)) {
			initViews();
			initListeners();
		}
	}

	/**
	 * Init views
	 */
	private void initViews() {
		code = (EditText) getDialog().findViewById(R.id.promo_code);
		String initText = PrefUtils.getCorrectPromoCode(getActivity());
		code.setText(initText);
		code.setBackgroundResource(R.drawable.dialog_message_to_driver_edit_background);
		// The uppercase filter is installed after setText, so the prefilled code appears exactly
		// as saved and only later input is uppercased.
		code.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		clearContent = (Button) getDialog()
				.findViewById(R.id.clear_content);
		ok = (Button) getDialog().findViewById(R.id.ok);
		cancel = (Button) getDialog().findViewById(R.id.cancel_promo);
	}

	/**
	 * Init listeners
	 */
	private void initListeners() {
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ClearEditTextListener onClickListener = new ClearEditTextListener(code);
		clearContent.setOnClickListener(onClickListener);
		// The watcher is attached after the text is set, so the clear button keeps its layout
		// visibility until the first edit.
		code.addTextChangedListener(this);
	}

	/**
	 * Click btn OK (sends the promo code) or cancel
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:

				// The dialog is dismissed before the request, so the progress dialog and any error
				// are shown by the activity alone.
				dismiss();

				ProgressDialogActivity.startProgressDialog(activity);

                promoCode = new PromoCodeValue(code.getText().toString());

                activity.getRestHelper().addRefferalPromoCode(TAG, new Response.Listener<PromoCode>() {
                    @Override
                    public void onResponse(PromoCode code) {
                        ProgressDialogActivity.removeProgressDialog(activity);
                        // The code returned in the response, not the typed text, is what gets
                        // saved.
                        PrefUtils.saveCorrectPromoCode(activity, code.getCode());
                        PrefUtils.saveReferralPromoCode(activity, code.getCode());
                        activity.checkPaymentCardAndClose();
                    }
                }, new ErrorListenerCF() {
                    @Override
                    public void onErrorResponse(CFRestError error) {
                        ProgressDialogActivity.removeProgressDialog(activity);
                        activity.showError();
                    }
                },
                        promoCode
                );
				break;
			case R.id.cancel_promo:
				dismiss();
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String place = s.toString();
		// An empty field hides the clear button with GONE; any other text, even a single space,
		// shows it.
		if (TextUtils.isEmpty(place)) {
			setClearButtonVisibility(View.GONE);
		} else {
			setClearButtonVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets visibility of the clear button
	 * 
	 * @param visibility
	 *            view visibility value
	 */
	protected void setClearButtonVisibility(int visibility) {
		clearContent.setVisibility(visibility);
	}

    public void setActivity(AddPaymentCardPassengerActivity activity) {
        this.activity = activity;
    }
}
