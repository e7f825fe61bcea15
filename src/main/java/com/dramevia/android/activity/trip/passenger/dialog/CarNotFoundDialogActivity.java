package com.dramevia.android.activity.trip.passenger.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taxionfly.android.R;

/**
 * Tells the passenger no car took the order. The trip state is already cleared by the caller, so
 * the button only closes the dialog and the passenger is back at ordering.
 */
public class CarNotFoundDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_car_not_found);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
