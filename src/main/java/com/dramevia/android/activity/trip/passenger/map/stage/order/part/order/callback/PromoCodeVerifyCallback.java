/*
 * Handles the server's answer to a promo code check started from the promo code dialog. On both
 * success and failure it closes the progress dialog, stores the outcome in preferences and asks
 * the dialog to show the current promo code. A failure stores an empty code and shows the promo
 * code error first.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.callback;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.EditPromoCodeDialog;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.PrefUtils;

public class PromoCodeVerifyCallback extends ErrorListenerCF implements Response.Listener<Message> {

	private PassengerRootMap	fragment;
	private FragmentActivity	activity;
	private EditPromoCodeDialog	dialog;

	public PromoCodeVerifyCallback(EditPromoCodeDialog dialog, PassengerRootMap fragment) {
		this.fragment = fragment;
		// The activity is read once here, and both response handlers reuse it for the progress
		// dialog and the preferences.
		this.activity = fragment.getActivity();
		this.dialog = dialog;
	}

	@Override
	public void onResponse(Message message) {
		ProgressDialogActivity.removeProgressDialog(activity);
		// The code is read back from the dialog when the answer arrives, not taken from the
		// request that was sent.
		PrefUtils.saveCorrectPromoCode(activity, dialog.getCode());
		dialog.showButtonCode();
	}

	@Override
	public void onErrorResponse(CFRestError error) {
		ProgressDialogActivity.removeProgressDialog(activity);
		// An empty string marks that there is no verified code, and EditPromoCodeDialog.initViews
		// treats that as not valid.
		PrefUtils.saveCorrectPromoCode(activity, "");
		fragment.getOrderingStage().showErrorPromoCode();
		dialog.showButtonCode();
	}

}
