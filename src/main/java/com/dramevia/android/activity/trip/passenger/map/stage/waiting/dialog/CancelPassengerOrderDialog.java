package com.dramevia.android.activity.trip.passenger.map.stage.waiting.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taxionfly.android.R;

/**
 * Asks the passenger why the order is cancelled. OK returns "ok" true with the reason under
 * "cancel_order"; the cancel button returns "ok" false, so the order stays.
 */
public class CancelPassengerOrderDialog extends Activity implements View.OnClickListener {

    private RadioGroup reasons;
    private EditText otherReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_passenger_cancel_order);
        reasons = (RadioGroup) findViewById(R.id.cancel_reasons);
        otherReason = (EditText) findViewById(R.id.cancel_reason_other);
        ((Button) findViewById(R.id.button_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        if (v.getId() == R.id.button_ok) {
            result.putExtra("ok", true);
            result.putExtra("cancel_order", obtainReason());
        } else {
            result.putExtra("ok", false);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Typed text wins over the chosen reason; with neither the reason is empty.
     */
    private String obtainReason() {
        String typed = otherReason.getText().toString().trim();
        if (!TextUtils.isEmpty(typed)) {
            return typed;
        }
        RadioButton checked = (RadioButton) findViewById(reasons.getCheckedRadioButtonId());
        return checked != null ? checked.getText().toString() : "";
    }
}
