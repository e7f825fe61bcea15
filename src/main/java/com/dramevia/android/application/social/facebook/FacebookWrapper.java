/*
 * Facebook connector. connect builds a LoginButton that is never placed in a layout, requests the
 * email read permission, registers a login callback and clicks the button to start the login flow.
 * The profile data arrives through a FacebookProfileTracker, which reports to the caller when the
 * SDK's current profile changes. Results of the login activity reach the SDK only through
 * onActivityResult, which feeds the shared CallbackManager.
 */
package com.dramevia.android.application.social.facebook;

import android.content.Context;
import android.content.Intent;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.SocialNetBase;
import com.dramevia.android.application.social.facebook.callback.FacebookLoginCallback;
import com.dramevia.android.application.social.facebook.tracker.FacebookProfileTracker;
import com.facebook.CallbackManager;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.taxionfly.android.R;

public class FacebookWrapper extends SocialNetBase {
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private ProfileTracker profileTracker;

    public FacebookWrapper(DrameViaApplication application) {
        super(application);
    }

    @Override
    public void connect(SocialConnectedInterface callback) {
        // The callback is cast to Context, so it must be an Activity or other Context; anything
        // else throws ClassCastException.
        LoginButton loginButton = new LoginButton((Context) callback);
        loginButton.setReadPermissions("email");
        int photoDimension = (int) getApplication().getResources().getDimension(R.dimen.sign_up_photo);
        // A new tracker is made only when none is active, so repeated connects do not stack
        // trackers; a tracker that is still live keeps its first callback.
        if (profileTracker == null || !profileTracker.isTracking()) {
            profileTracker = new FacebookProfileTracker(callback, photoDimension);
        }

        FacebookLoginCallback loginCallback = new FacebookLoginCallback();
        loginButton.registerCallback(callbackManager, loginCallback);
        loginButton.performClick();
    }

    @Override
    public void clear() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void stopTracking() {
        if (profileTracker != null && profileTracker.isTracking()) {
            profileTracker.stopTracking();
        }
    }
}
