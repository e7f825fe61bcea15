/*
 * Sign-up button handler: opens the same ChooseFlowDialogActivity with request code 122, which
 * AppTourActivity.onActivityResult turns into passenger or driver registration on RESULT_OK.
 */
package com.dramevia.android.activity.main.prelogin.callback;

import android.content.Intent;
import android.view.View;

import com.dramevia.android.activity.dialog.ChooseFlowDialogActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;

public class SignUpListener implements View.OnClickListener {

    private AppTourActivity activity;

    public SignUpListener(AppTourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, ChooseFlowDialogActivity.class);
        activity.startActivityForResult(i, 122);
    }
}
