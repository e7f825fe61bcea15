/*
 * Login button handler: opens ChooseFlowDialogActivity from the tour activity with request code
 * 121, which AppTourActivity.onActivityResult answers with LoginActivity when the dialog returns
 * RESULT_OK.
 */
package com.dramevia.android.activity.main.prelogin.callback;

import android.content.Intent;
import android.view.View;

import com.dramevia.android.activity.dialog.ChooseFlowDialogActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;

public class LoginListener implements View.OnClickListener {

    private AppTourActivity activity;

    public LoginListener(AppTourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, ChooseFlowDialogActivity.class);
        activity.startActivityForResult(i, 121);
    }
}
