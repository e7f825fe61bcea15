/*
 * Checks whether Google Play services can be used and reacts to the result. checkGooglePlayService
 * returns the status code, and the caller passes that code to resolvePlayServiceCheckResult. That
 * method either shows the library's resolution dialog or shows an error alert.
 */
package com.dramevia.android.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.taxionfly.android.R;

public class SupportUtils {

    /**
     * Request code given to the library's error dialog. The activity receives it back in
     * onActivityResult after the user acts on the resolution.
     */
    public static final int PLAY_SERVICES_RESOLUTION_RESULT_CODE = 113;

    public static int checkGooglePlayService(FragmentActivity activity) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    }

    public static void resolvePlayServiceCheckResult(int code, FragmentActivity activity, DialogInterface.OnCancelListener cancelListener) {
        // SUCCESS and any code not listed here leave the switch without showing anything.
        switch (code){
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                Dialog googlePlayDialog = GooglePlayServicesUtil.getErrorDialog(code, activity, PLAY_SERVICES_RESOLUTION_RESULT_CODE, cancelListener);
                // getErrorDialog can return null, and in that case no dialog is shown.
                if (googlePlayDialog != null){
                    googlePlayDialog.show();
                }
                break;
            case ConnectionResult.SERVICE_INVALID:
                DialogUtils.showAlert(activity, activity.getString(R.string.error), activity.getString(R.string.play_service_invalid));
                break;
        }
    }

}
