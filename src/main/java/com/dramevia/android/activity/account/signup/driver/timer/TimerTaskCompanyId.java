/*
 * Each time its Timer fires, it calls checkCompanyId on the given activity, on the Timer's
 * background thread rather than the UI thread.
 */
package com.dramevia.android.activity.account.signup.driver.timer;

import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity1;

import java.util.TimerTask;

public class TimerTaskCompanyId extends TimerTask {

    private SignUpDriverActivity1 activity;

    public TimerTaskCompanyId(SignUpDriverActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkCompanyId();
    }
}
