package com.dramevia.android.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.type.Role;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

/**
 * Shows a titleless dialog whose two buttons let the user pick the driver or passenger role. A tap
 * logs a Flurry event, stores the role as the application's current flow, sends a Google Analytics
 * event and closes the dialog with RESULT_OK. The result intent carries no data, so the calling
 * activity has to read the role from the application. Flurry sessions are opened in onStart and
 * closed in onStop.
 */
public class ChooseFlowDialogActivity extends Activity implements OnClickListener {
    public final static int ACTION_LOGIN = 121;
    public final static int ACTION_SIGNUP = 122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_choose_flow);

        Button mButtonClient = (Button) findViewById(R.id.button_client);
        Button mButtonDriver = (Button) findViewById(R.id.button_driver);

        mButtonClient.setOnClickListener(this);
        mButtonDriver.setOnClickListener(this);
    }


    /**
     * Only records the role on the application object; it starts no screen itself.
     */
    private void setUserFlowAndStartSignUp(Role flow) {
        DrameViaApplication application = (DrameViaApplication) getApplication();
        application.setCurrentFlow(flow);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /***
     * Handles clicks on both buttons and confirms the chosen role.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_driver:
                roleConfirmAs(Role.DRIVER, "driver login step 1");
                sendGoogle("driver login", "user tap driver");
                break;

            case R.id.button_client:
                roleConfirmAs(Role.PASSENGER, "passenger login step 1");
                sendGoogle("passenger login", "user tap passenger");
                break;

            default:
                break;
        }
    }

    /**
     * Logging and storing the flow happen before finish(), so both are done by the time the caller
     * receives the result.
     */
    private void roleConfirmAs(Role role, String logMessage) {
        Intent intent = new Intent();
        FlurryAgent.logEvent(logMessage);
        setUserFlowAndStartSignUp(role);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void sendGoogle(String category, String action) {
        getCFApp().getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());

    }

    private DrameViaApplication getCFApp() {
        return (DrameViaApplication) getApplication();
    }
}
