/*
 * Empties the given EditText when the attached view is clicked, so any text watchers on that field
 * then see empty text.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.part.listener;

import android.view.View;
import android.widget.EditText;

public class ClearEditTextListener implements View.OnClickListener {

    private EditText editText;

    public ClearEditTextListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }

}
