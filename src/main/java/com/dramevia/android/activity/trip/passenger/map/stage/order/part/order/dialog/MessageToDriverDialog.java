/*
 * Dialog for editing a free-text message to the driver, which is kept through MessageToDriver. On
 * the first start it loads the stored message into the field. The OK button saves the current
 * text, even when it is empty, and closes the dialog. The clear button is bound to a
 * ClearEditTextListener for the field and is shown only while the field holds text.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.part.listener.ClearEditTextListener;
import com.dramevia.android.cache.text.MessageToDriver;
import com.dramevia.android.dialog.BaseDialog;
import com.taxionfly.android.R;

public class MessageToDriverDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

	private EditText	message;
	private Button		clearContent;

	@Override
	protected int getDialogLayout() {
		return R.layout.dialog_passenger_order_message_to_driver;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views and listeners are bound only when the dialog's view has changed since the last
		// start, so the text watcher and click listeners are not added twice.
		if (message != getDialog().findViewById(R.id.message_to_driver)) {
			initViews();
			initListeners();
		}
	}

	private void initViews() {
		message = (EditText) getDialog().findViewById(R.id.message_to_driver);
		String initText = MessageToDriver.get(getActivity());
		// This text is set before the text watcher is attached, so it does not change the clear
		// button's visibility.
		message.setText(initText);
		clearContent = (Button) getDialog().findViewById(R.id.clear_content);
	}

	private void initListeners() {
		getDialog().findViewById(R.id.ok).setOnClickListener(this);
		ClearEditTextListener onClickListener = new ClearEditTextListener(message);
		clearContent.setOnClickListener(onClickListener);
		message.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		String string = message.getText().toString();
		MessageToDriver.save(string, getActivity());
		dismiss();
	}

	@Override
	public void afterTextChanged(Editable s) {
		String place = s.toString();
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

}
