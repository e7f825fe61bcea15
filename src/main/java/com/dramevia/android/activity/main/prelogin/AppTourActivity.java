/*
 * Pre-login tour screen: a ViewPager of tour pages with indicator dots, plus login and sign-up
 * buttons that each open ChooseFlowDialogActivity for a result. A successful login result opens
 * LoginActivity and closes the tour. A successful sign-up result starts passenger or driver
 * registration, chosen by the application's current flow, and resets the shared registration
 * caches. The tour stays open behind sign-up until a broadcast with ACTION_FINISH_ACTIVITY_SIGN_UP
 * arrives, which the registered receiver turns into finish().
 */
package com.dramevia.android.activity.main.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.dramevia.android.activity.account.login.LoginActivity;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.cache.StepBackwardCache;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity1;
import com.dramevia.android.activity.account.signup.passenger.SignUpPassengerActivity;
import com.dramevia.android.activity.main.prelogin.broadcast.AppTourBroadcastReceiver;
import com.dramevia.android.activity.main.prelogin.callback.AppTourChangeListener;
import com.dramevia.android.activity.main.prelogin.callback.LoginListener;
import com.dramevia.android.activity.main.prelogin.callback.SignUpListener;
import com.dramevia.android.adapter.fragment.AppTourFragmentAdapter;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.base.BaseTextCacheBoolean;
import com.dramevia.android.cache.text.driver.DriverRegistrationCache;
import com.dramevia.android.cache.text.passenger.PassengerFirstOnlineCache;
import com.dramevia.android.utils.PrefUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.taxionfly.android.R;

public class AppTourActivity extends FragmentActivity {

    /**
     * Action string the registered receiver listens for; any broadcast carrying it closes this
     * screen.
     */
    public static final String ACTION_FINISH_ACTIVITY_SIGN_UP = "close_sign_up";

    private ViewPager pager;
    private Button login;
    private Button signUp;
    private AppTourFragmentAdapter adapter;
    private AppTourBroadcastReceiver broadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apptour);
        // Order matters here. setContentView must come first because AppTourChangeListener looks
        // up the indicator views in its constructor. Views must be found before initData attaches
        // listeners and the adapter to them.
        initViews();
        initData();
        initBroadcastReceiver();
    }


    @Override
    protected void onStart() {
        super.onStart();

        /**Start flurry*/
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }


    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void initViews(){
        pager = (ViewPager) findViewById(R.id.pager);
        login = (Button) findViewById(R.id.login);
        signUp = (Button) findViewById(R.id.signup);
    }


    private void initData() {
        LoginListener loginListener = new LoginListener(this);
        login.setOnClickListener(loginListener);

        signUp.setOnClickListener(new SignUpListener(this));

        adapter = new AppTourFragmentAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        AppTourChangeListener appTourChangeListener = new AppTourChangeListener(this);
        pager.setOnPageChangeListener(appTourChangeListener);
    }

    private void initBroadcastReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_ACTIVITY_SIGN_UP);
        broadcastReceiver = new AppTourBroadcastReceiver(this);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed dialogs do nothing; both request codes need RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;

        // 121 is the request code LoginListener starts the flow dialog with.
        if (requestCode == 121) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.putExtra("extra_from_app_tour_activity_flag",true);
            startActivity(i);
            // First start is marked as done only on the login path, and finish() removes the tour
            // so going back does not return to it.
            PrefUtils.saveFirstStart(getApplicationContext(), false);
            finish();
        }
        // 122 comes from SignUpListener. Unlike the login path, the tour is not finished here and
        // stays until the finish broadcast arrives.
        if (requestCode == 122) {
            startSignUp();
        }
    }

    private void startSignUp() {
        Flow currentFlow = getCurrentFlow();
        // Only Flow.PASSENGER picks the passenger path; any other value, null included, falls
        // through to driver registration.
        if (currentFlow == Flow.PASSENGER) {
            Intent i = new Intent(this, SignUpPassengerActivity.class);
            startActivity(i);

            FlurryAgent.logEvent("User choosed registration as a passenger");
            DrameViaApplication application = getCFApp();
            Tracker tracker = application.getTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("passenger registration process")
                    .setAction("user tap passenger").build());

            BaseTextCacheBoolean firstOnlineCache = PassengerFirstOnlineCache.getInstance(this);
            // Clears the passenger first-online flag before a new passenger registration starts.
            firstOnlineCache.reset();

        } else {
            SignUpDriverActivity1.startSignUpActivity1(this);

            FlurryAgent.logEvent("User choosed registration as a driver");
            DrameViaApplication application = getCFApp();
            Tracker tracker = application.getTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Driver registration process")
                    .setAction("user tap driver").build());

            BaseTextCacheBoolean cache = DriverRegistrationCache.getInstance(this);
            // Entering the driver path sets the driver registration flag to true.
            cache.saveTrue();
        }

        // Both paths clear the backward-step and current-stage caches, so values left by an
        // earlier registration are not kept.
        StepBackwardCache.getInstance(this).reset();
        CurrentRegistrationStageCache.getInstance(this).reset();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initBroadcastReceiver and runs before
        // super.onDestroy.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private Flow getCurrentFlow() {
        return getCFApp().getCurrentFlow();
    }

    /**
     * The cast requires the application class to be DrameViaApplication; any other class throws
     * ClassCastException.
     */
    private DrameViaApplication getCFApp() {
        return (DrameViaApplication) getApplication();
    }
}
