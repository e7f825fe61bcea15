package com.dramevia.android.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.taxionfly.android.R;

/**
 * Titleless modal dialog that shows a title, a message and one OK button, and returns RESULT_OK
 * with no data when the button is tapped. Back presses and outside touches do not close it.
 */
public class OneButtonDialogActivity extends Activity {
    public final static String TITLE = "title";
    public final static String MESSAGE = "message";

    private Button mButtonOk;
    private TextView mTitle;
    private TextView mMessage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_one_button);
        Intent i = getIntent();
        mButtonOk = (Button) findViewById(R.id.button_ok);
        mTitle = (TextView) findViewById(R.id.title);
        mMessage = (TextView) findViewById(R.id.message);
        // setFinishOnTouchOutside is only available from API 11
        if (android.os.Build.VERSION.SDK_INT > 10) {
            this.setFinishOnTouchOutside(false);
        }
        // Both extras must be sent, because getStringExtra returns null for a missing key; an
        // empty string leaves the layout's default text.
        if (i.getStringExtra(TITLE).length() > 0) {
            mTitle.setText(i.getStringExtra(TITLE));
        }
        if (i.getStringExtra(MESSAGE).length() > 0) {
            mMessage.setText(i.getStringExtra(MESSAGE));
        }
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Ignoring back leaves the OK button as the only way out.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
