/*
 * Dialog that reports a rejected promo code; tapping OK closes it and sends the user back to code
 * entry. It can be opened from the payment card signup activity or from the passenger map
 * fragment. Whichever of setActivity or setFragment was called gets notified, and both are
 * notified if both were set.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog;

import android.view.View;
import android.widget.Button;

import com.dramevia.android.activity.account.signup.passenger.AddPaymentCardPassengerActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.dialog.BaseDialog;
import com.taxionfly.android.R;

public class PromoCodeErrorDialog extends BaseDialog implements View.OnClickListener {

	private Button						ok;
	private AddPaymentCardPassengerActivity	activity;
	private PassengerRootMap fragment;

	@Override
	protected int getDialogLayout() {
		return R.layout.dialog_passenger_promo_code_error;
	}

	@Override
	public void onStart() {
		// Here the views are looked up and the listener is set again on every start.
		super.onStart();
		initViews();
		initListeners();
	}

	private void initViews() {
		ok = (Button) getDialog().findViewById(R.id.ok);
	}

	private void initListeners() {
		ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (activity != null){
			activity.showAddCode();
		}
		if (fragment != null){
			fragment.getOrderingStage().showEditCode();
		}
	}

	public void setActivity(AddPaymentCardPassengerActivity activity) {
		this.activity = activity;

	}

	public void setFragment(PassengerRootMap fragment) {
		this.fragment = fragment;
		
	}
}
