/*
 * Dialog for entering a promo code and sending it to the server to be verified. setActivity must
 * be called before OK is tapped, because it supplies the fragment and RestHelper that onClick
 * uses. Tapping OK shows a progress dialog, sends the text with one PromoCodeVerifyCallback as
 * both the success and the error listener, and closes this dialog at once. When the dialog opens,
 * a code verified earlier is read from preferences and shown locked in the completed style;
 * otherwise the field stays editable.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.part.listener.ClearEditTextListener;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.callback.PromoCodeVerifyCallback;
import com.dramevia.android.dialog.BaseDialog;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.PromoCodeValue;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

public class EditPromoCodeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

	/**
	 * Passed to RestHelper as the request tag for the verify call.
	 */
	public final String		TAG	= getClass().getSimpleName();

	private EditText		code;
	private Button			clearContent;
	private Button			ok;
	private Button			cancel;
	private PromoCodeValue	promoCode;

	private PassengerRootMap	fragment;
	private RestHelper			restHelper;

	@Override
	protected int getDialogLayout() {
		return R.layout.dialog_passenger_edit_promo_code;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The view lookup is compared with the cached field, so views and listeners are wired only
		// on the first start of a given dialog view. A second onStart would otherwise add the text
		// watcher again.
		if (code != getDialog().findViewById(R.id.promo_code)) {
			initViews();
			initListeners();
		}
	}

	private void initViews() {
		code = (EditText) getDialog().findViewById(R.id.promo_code);
		String initText = PrefUtils.getCorrectPromoCode(getActivity());
		code.setText(initText);
		code.setBackgroundResource(R.drawable.dialog_message_to_driver_edit_background);
		// AllCaps upper-cases letters typed after this point. The initial text set above does not
		// pass through it.
		code.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		clearContent = (Button) getDialog().findViewById(R.id.clear_content);
		ok = (Button) getDialog().findViewById(R.id.ok);
		cancel = (Button) getDialog().findViewById(R.id.cancel_promo);
		// A non-empty stored code goes to codeComplete, which disables the field, so a verified
		// code can't be edited here.
		if (PrefUtils.getCorrectPromoCode(getActivity()).isEmpty()) {
			codeNotValid();
		} else {
			codeComplete();
		}
	}

	private void initListeners() {
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ClearEditTextListener onClickListener = new ClearEditTextListener(code);
		clearContent.setOnClickListener(onClickListener);
		code.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				ProgressDialogActivity.startProgressDialog(fragment.getActivity());
				PromoCodeVerifyCallback callback = new PromoCodeVerifyCallback(this, fragment);
				promoCode = new PromoCodeValue(code.getText().toString());
				restHelper.promoCodeVerify(TAG, callback, callback, promoCode);
				// The dialog is dismissed before the reply arrives. The callback still calls
				// getCode and showButtonCode on this instance afterwards.
				dismiss();
				break;
			case R.id.cancel_promo:
				dismiss();
				break;
			default:
				break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		String place = s.toString();
		// The clear button is visible only while there is text to clear.
		if (TextUtils.isEmpty(place)) {
			setClearButtonVisibility(View.GONE);
		} else {
			setClearButtonVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	protected void setClearButtonVisibility(int visible) {
		clearContent.setVisibility(visible);
	}

	public void codeComplete() {
		code.setTextColor(getActivity().getResources().getColor(R.color.dialog_yellow));
		code.setBackgroundResource(R.drawable.dialog_promo_code_complete_background);
		// Re-reads the stored code so that the locked field shows exactly what was saved.
		code.setText(PrefUtils.getCorrectPromoCode(getActivity()));
		code.setEnabled(false);
		clearContent.setVisibility(View.GONE);

	}

	public void codeNotValid() {
		code.setTextColor(getActivity().getResources().getColor(R.color.actionbar_background));
		code.setBackgroundResource(R.drawable.dialog_message_to_driver_edit_background);
		clearContent.setTextColor(getActivity().getResources().getColor(R.color.actionbar_background));
	}

	public void setActivity(PassengerRootMap fragment) {
		this.fragment = fragment;
		this.restHelper = fragment.getRestHelper();
	}

	public String getCode() {
		return code.getText().toString();
	}

	public void showButtonCode() {
		fragment.getOrderingStage().showCurrentPromoCode();

	}

}
