/*
 * Adapts the passenger sign-up activity's company id check to a TimerTask, so that when it is
 * scheduled on a java.util.Timer the check runs on that timer's thread.
 */
package com.dramevia.android.activity.account.signup.passenger.timer;

import com.dramevia.android.activity.account.signup.passenger.SignUpPassengerActivity;

import java.util.TimerTask;

public class TimerTaskPassengerCompanyId extends TimerTask {

    private SignUpPassengerActivity activity;

    public TimerTaskPassengerCompanyId(SignUpPassengerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkCompanyId();
    }
}
