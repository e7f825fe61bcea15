/*
 * Handles a failed REST request by removing the progress dialog tied to the stored context and
 * showing a long toast with a generic request-error message; the error object itself is not
 * inspected.
 */
package com.dramevia.android.activity.trip.driver.map.stage.topassenger.rest;

import android.content.Context;
import android.widget.Toast;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.taxionfly.android.R;

public class ErrorListener extends ErrorListenerCF {

    private Context context;

    public ErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(context);
        Toast.makeText(context, R.string.msg_request_error, Toast.LENGTH_LONG).show();
    }
}
