/*
 * A blocking screen shown while a connection is missing. startDialog launches it only when no lock
 * is in force and needLockApp is true. removeDialog finishes the last created instance once every
 * flag is healthy again. Both methods flip CompatibilityStatus.isAppAlreadyLocked, so repeated
 * calls do nothing. While the screen is shown, key presses and the back button are swallowed.
 */
package com.dramevia.android.compatibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dramevia.android.activity.BaseActivity;
import com.taxionfly.android.R;

public class CompatibilityLockActivity extends BaseActivity {

    /**
     * The last created instance, held statically so removeDialog can finish it from outside. It is
     * set to null after finishing.
     */
    private static Activity activity;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_no_connection);
        // Internet loss takes priority: when NETWORK is false only internet_lost is shown, even if
        // location is also off. Either location provider being off shows the same gps_lost view.
        if (!CompatibilityStatus.NETWORK) {
            showMessage(R.id.internet_lost);
        } else {
            if (!CompatibilityStatus.GPS) {
                showMessage(R.id.gps_lost);
            }
            if (!CompatibilityStatus.NETWORK_PROVIDER) {
                showMessage(R.id.gps_lost);
            }
        }

        // setFinishOnTouchOutside exists only from API 11, so older versions skip the call.
        if (Build.VERSION.SDK_INT > 10) {
            setFinishOnTouchOutside(false);
        }
        activity = this;
    }

    private void showMessage(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    /* all keys are swallowed while the lock screen is shown */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        return true;
    }

    @Override
    public void onBackPressed() {
    }

    public static void startDialog(Context context) {
        if (!CompatibilityStatus.isAppAlreadyLocked &&
                CompatibilityStatus.needLockApp()) {
            CompatibilityStatus.isAppAlreadyLocked = true;
            Intent i = new Intent(context, CompatibilityLockActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * If no instance has been created yet, the flag is still cleared but nothing is finished.
     */
    public static void removeDialog() {
        if (CompatibilityStatus.isAppAlreadyLocked &&
                !CompatibilityStatus.needLockApp()) {
            CompatibilityStatus.isAppAlreadyLocked = false;
            if (activity != null) {
                activity.finish();
                activity = null;
            }
        }
    }
}
