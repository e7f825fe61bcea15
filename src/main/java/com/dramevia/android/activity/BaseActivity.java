/*
 * Base activity for the app's screens. It forwards the IAppService getters and setters to the
 * DrameViaApplication instance, so subclasses reach the REST helper, database helper, image
 * loader, current flow and user id without casting. Its lifecycle overrides report page views and
 * screens to analytics, tell DrameViaApplication when an activity resumes or pauses, and check
 * connections on every resume. It also tracks its own visibility between onStart and onStop,
 * pushes fragments onto the back stack, and cancels REST requests queued under its TAG.
 */
package com.dramevia.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.toolbox.ImageLoader;
import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.account.signup.driver.SignUpDriverActivity2;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.compatibility.controller.LockControllerForConnection;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.type.Role;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public class BaseActivity extends ActionBarActivity implements IAppService {

	/**
	 * Taken from the runtime class, so each subclass gets its own tag, for example
	 * "ForgotPasswordActivity"; cancelRequest uses it as the queue tag.
	 */
	public final String TAG = getClass().getSimpleName();
	private boolean activityVisible;
	/**
	 * Intent extra key under which startActivityForResult stores the request code, so the started
	 * activity can read it.
	 */
	public final static String REQUEST_CODE = "requestCode";
	
    @Override
    public RestHelper getRestHelper() {
        return getDrameViaApplication().getRestHelper();
    }

    public void setCurrentFlow(Role flow) {
        getDrameViaApplication().setCurrentFlow(flow);
    }

    @Override
    public Flow getCurrentFlow() {
        return getDrameViaApplication().getCurrentFlow();
    }

    public void setCurrentUserId(int id){
        getDrameViaApplication().setCurrentUserId(id);
    }

    public int getCurrentUserId(){
        return getDrameViaApplication().getCurrentUserId();
    }

    @Override
    public DrameViaApplication getDrameViaApplication() {
        // The cast holds only when the running Application object is a DrameViaApplication; every
        // delegating getter in this class depends on it.
        return (DrameViaApplication) getApplication();
    }

    @Override
    public DBHelper getDBHelper(){
        return getDrameViaApplication().getDBHelper();
    }

    @Override
    public ImageLoader getImageLoader(){
        return getDrameViaApplication().getImageLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onPageView();

        // isNotCustomSending leaves SignUpDriverActivity2 and PhoneConfirmationActivity out of
        // this automatic screen report.
        if (isNotCustomSending()) {
            sendScreenGoogleAnalytics();
        }
        // Visibility is set after the analytics calls and stays true until onStop clears it.
        activityStarted();
    }

    private boolean isNotCustomSending() {
        return !(this instanceof SignUpDriverActivity2 || this instanceof PhoneConfirmationActivity);
    }

    private void sendScreenGoogleAnalytics() {
        GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
		activityStoped();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrameViaApplication.activityResumed();

        // Runs on every resume with the application's current flow, so returning from another
        // screen checks the connections again.
        LockControllerForConnection.checkConnections(getDrameViaApplication().getCurrentFlow(), this);

        AppEventsLogger.activateApp(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DrameViaApplication.activityPaused();

        AppEventsLogger.activateApp(this);
    }

    protected void setActionBarHomeMenuEnable(){
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setActionBarTitle(int title){
        getSupportActionBar().setTitle(title);
    }

    protected void setActionBarTitle(String title){
        getSupportActionBar().setTitle(title);
    }
    
	/**
	 * Follows onStart and onStop, not onResume and onPause, so a started activity that is partly
	 * covered still counts as visible.
	 */
	public boolean isActivityVisible() {
        return activityVisible;
    }
    public void activityStarted() {
        activityVisible = true;
    }
    public void activityStoped() {
        activityVisible = false;
    }
    
	/** start new fragment
	 * @param fragment new fragment
	 */
	public void start(Fragment fragment, int container) {
		// The fragment's simple class name serves as both the tag and the back-stack entry name;
		// replace removes whatever fragment the container held before.
		getSupportFragmentManager().beginTransaction()
		.replace(container, fragment, fragment.getClass().getSimpleName())
		.addToBackStack(fragment.getClass().getSimpleName())
		.commit();
	}
    
	/** start new fragment
	 * @param fragment new fragment
	 */
	public void start(Fragment fragment) {
		// android.R.id.content is the activity's root content view, so the new fragment fills the
		// whole screen.
		start(fragment, android.R.id.content);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The extra is added before the super call so it travels in the delivered intent; for
		// request code 133 the extra "requestCode" holds 133.
		intent.putExtra(REQUEST_CODE, requestCode);
		super.startActivityForResult(intent, requestCode);
	}
    
    public void cancelRequest(){
    	// Drops only the requests that were queued with this activity's TAG.
    	getRestHelper().cancelQueue(TAG);
    }
}
