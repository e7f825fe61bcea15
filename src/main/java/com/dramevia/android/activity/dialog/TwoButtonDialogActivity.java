package com.dramevia.android.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.taxionfly.android.R;

/**
 * Titleless modal dialog with a title, a message, and OK and Cancel buttons whose labels intent
 * extras can replace. Either button finishes with RESULT_OK and a boolean "ok" extra, true for OK
 * and false for Cancel. Callers must therefore read that extra, not the result code, to learn the
 * choice. Back presses and outside touches are ignored.
 */
public class TwoButtonDialogActivity extends Activity implements OnClickListener {
    public final static String TITLE = "title";
    public final static String MESSAGE = "message";
    /**
     * These are the extra keys for the button labels; the result extra uses the literal "ok",
     * which equals the value of BUTTON_OK.
     */
    public final static String BUTTON_OK = "ok";
    public final static String BUTTON_CANCEL = "cancel";

    private Button mButtonOk;
    private Button mButtonCancel;
    private TextView mTitle;
    private TextView mMessage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_two_button);

        mButtonOk = (Button) findViewById(R.id.button_ok);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mTitle = (TextView) findViewById(R.id.title);
        mMessage = (TextView) findViewById(R.id.message);
        // setFinishOnTouchOutside is only available from API 11
        if (android.os.Build.VERSION.SDK_INT > 10) {
            this.setFinishOnTouchOutside(false);
        }

        Intent i = getIntent();

        // Only the title is optional; the message and both button extras must be present, and an
        // empty string keeps the layout's text.
        if (i.getStringExtra(TITLE) != null) {
            mTitle.setText(i.getStringExtra(TITLE));
        }


        if (i.getStringExtra(MESSAGE).length() > 0) {
            mMessage.setText(i.getStringExtra(MESSAGE));
        }

        if (i.getStringExtra(BUTTON_OK).length() > 0) {
            mButtonOk.setText(i.getStringExtra(BUTTON_OK));
        }

        if (i.getStringExtra(BUTTON_CANCEL).length() > 0) {
            mButtonCancel.setText(i.getStringExtra(BUTTON_CANCEL));
        }

        mButtonOk.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Example: tapping Cancel returns RESULT_OK with ok=false, and only that extra tells the two
     * buttons apart.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent();

        switch (v.getId()) {
            case R.id.button_ok:
                i.putExtra("ok", true);
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.button_cancel:
                i.putExtra("ok", false);
                setResult(RESULT_OK, i);
                finish();
                break;

            default:
                break;
        }
    }
}
