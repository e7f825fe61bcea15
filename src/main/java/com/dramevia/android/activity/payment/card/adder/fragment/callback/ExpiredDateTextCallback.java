package com.dramevia.android.activity.payment.card.adder.fragment.callback;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.taxionfly.android.R;

/**
 * Keeps an expiry date field in the "MM/yy" layout. Typed digits fill the mask from the left
 * ("07" shows as "07/YY", "0728" as "07/28"), the slash comes by itself and digits past the fourth
 * are dropped. The mask letters are a string resource. An empty field shows the mask while it has
 * the focus; a mask with no digit is cleared when the focus leaves, so the form finds it empty.
 */
public class ExpiredDateTextCallback implements TextWatcher, View.OnFocusChangeListener {

	private EditText expireDate;
	private String mask;
	private String digits = "";
	private boolean formatting;

	public ExpiredDateTextCallback(EditText expireDate, Activity activity) {
		this.expireDate = expireDate;
		// Four letters, e.g. "MMYY".
		this.mask = activity.getString(R.string.expire_date_mask);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The replace below calls this watcher again; that call has nothing to do.
		if (formatting) {
			return;
		}
		String text = s.toString();
		String typed = text.replaceAll("\\D", "");
		// Deleting the slash or a mask letter leaves the digits as they were: the last digit goes
		// instead, so the deletion is not undone by the next formatting.
		if (typed.equals(digits) && text.length() < format(digits).length() && !typed.isEmpty()) {
			typed = typed.substring(0, typed.length() - 1);
		}
		if (typed.length() > 4) {
			typed = typed.substring(0, 4);
		}
		digits = typed;
		String formatted = text.isEmpty() && !expireDate.hasFocus() ? "" : format(digits);
		if (!formatted.equals(text)) {
			formatting = true;
			s.replace(0, s.length(), formatted);
			formatting = false;
		}
		// The cursor stands after the last digit, past the slash once the month is complete.
		expireDate.setSelection(Math.min(digits.length() < 2 ? digits.length() : digits.length() + 1,
				s.length()));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && expireDate.getText().length() == 0) {
			expireDate.setText(format(""));
		} else if (!hasFocus && digits.isEmpty()) {
			expireDate.setText("");
		}
	}

	private String format(String digits) {
		String filled = digits + mask.substring(digits.length());
		return filled.substring(0, 2) + "/" + filled.substring(2, 4);
	}
}
