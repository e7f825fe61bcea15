package com.dramevia.android.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.utils.PrefUtils;

/**
 * The launcher: a first start shows the tour, any later one the log-in screen, whose auto-login
 * leads to the root screen.
 */
public class StartResolverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = PrefUtils.isFirstStart(this) ? AppTourActivity.class : LoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
