/*
 * Adapts Twitter sign-in to SocialNetBase by driving the Twitter SDK's login button from code
 * rather than from a layout. connect builds a new button on the caller, which must be a
 * BaseActivity, attaches a TwitterLoginCallback and clicks it. The SDK reports back through the
 * activity result, which onActivityResult hands to that same button.
 */
package com.dramevia.android.application.social.twitter;

import android.content.Intent;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.SocialNetBase;
import com.dramevia.android.application.social.twitter.callback.TwitterLoginCallback;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Implements Linking features for Twitter
 *
 */
public class TwitterWrapper extends SocialNetBase {

    /**
     * Null until the first connect and replaced on each call; onActivityResult must reach the
     * instance that started the login.
     */
    private TwitterLoginButton twitterLogin;


    // ==============================================================
    // Constructors
    // ==============================================================
    public TwitterWrapper(DrameViaApplication drameViaApplication) {
        super(drameViaApplication);
    }


    // ==============================================================
    // Methods
    // ==============================================================

    @Override
    public void connect(final SocialConnectedInterface socialConnectedInterface) {
        // Triggers the Twitter linking
        twitterLogin = new TwitterLoginButton((BaseActivity) socialConnectedInterface);
        TwitterLoginCallback twitterLoginCallback = new TwitterLoginCallback(socialConnectedInterface);
        twitterLogin.setCallback(twitterLoginCallback);
        // performClick starts the login flow as if the user had tapped the button.
        twitterLogin.performClick();
    }

    /**
     * Twitter.logOut clears the SDK's active session, the one TwitterLoginCallback reads after a
     * login.
     */
    @Override
    public void clear() {
        // Unlink the user
        Twitter.logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any connect are dropped; all others are passed on unchanged,
        // whatever their request code.
        if (twitterLogin != null) {
            twitterLogin.onActivityResult(requestCode, resultCode, data);
        }
    }


}
