/*
 * Wraps the address text field and its clear button. Each text change sets the button to gone when
 * the field is empty and to visible otherwise. A click on the button empties the field. initViews
 * must run before any other method, since they all use the views it looks up. The text watcher
 * only runs between addTextWatchListeners and removeTextWatchListeners.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.part;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.dramevia.android.activity.trip.passenger.address.fragment.search.part.listener.ClearEditTextListener;
import com.taxionfly.android.R;

public class AddressBar implements TextWatcher {

	/**
	 * Protected so subclasses can read and change the field directly.
	 */
	protected EditText addressSearchingContent;
	private Button clearAddressSearching;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String place = s.toString();
		// Clearing the field with the button also ends up here and hides the button again.
		if (TextUtils.isEmpty(place)) {
			setClearButtonVisibility(View.GONE);
		} else {
			setClearButtonVisibility(View.VISIBLE);
		}
	}
	
	public void initViews(View view) {
		clearAddressSearching = (Button) view.findViewById(R.id.clear_address_searching);
		addressSearchingContent = (EditText) view.findViewById(R.id.address_searching_content);
		addressSearchingContent.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
        ClearEditTextListener onClickListener = new ClearEditTextListener(addressSearchingContent);
        clearAddressSearching.setOnClickListener(onClickListener);
	}
	
	public void addTextWatchListeners() {
		addressSearchingContent.addTextChangedListener(this);
	}
	
	public void removeTextWatchListeners() {
		addressSearchingContent.removeTextChangedListener(this);
	}

	public void setClearButtonVisibility(int view) {
		clearAddressSearching.setVisibility(view);
	}

	public void setText(String text) {
		addressSearchingContent.setText(text);
	}

	public void setCursorToEnd() {
		String content = addressSearchingContent.getText().toString();
		// Placing the selection at the text length puts the cursor after the last character, e.g.
		// index 5 for "Paris".
		addressSearchingContent.setSelection(content.length());
	}
}
