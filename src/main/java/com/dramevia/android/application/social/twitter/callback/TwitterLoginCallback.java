/*
 * Receives the Twitter login result and, on success, asks the account service to verify the active
 * session's credentials. It hands the returned profile to a TwitterUserCallback for the same
 * caller. A failed login calls nothing back.
 */
package com.dramevia.android.application.social.twitter.callback;

import com.dramevia.android.application.social.SocialConnectedInterface;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginCallback extends Callback<TwitterSession> {

    /**
     * Caller passed on to TwitterUserCallback, which is the one that finally calls
     * onSocialNetConnected.
     */
    private SocialConnectedInterface socialConnectedInterface;



    // ==============================================================
    // Constructors
    // ==============================================================

    public TwitterLoginCallback(SocialConnectedInterface socialConnectedInterface) {
        this.socialConnectedInterface = socialConnectedInterface;
    }



    // ==============================================================
    // CALLBACK
    // ==============================================================

    @Override
    public void success(Result<TwitterSession> result) {
        // The session in result is not used; loadUser reads the session manager's active session
        // instead.
        loadUser();
    }


    @Override
    public void failure(TwitterException exception) {
        //nothing to do
    }



    // ==============================================================
    // utils methods
    // ==============================================================


    private void loadUser() {
        Session twitterActiveAuthSession = Twitter.getSessionManager().getActiveSession();
        // verifyCredentials takes includeEntities and skipStatus; here entities are included and
        // the latest status is not skipped.
        Twitter.getApiClient(twitterActiveAuthSession)
                .getAccountService().verifyCredentials(true, false, new TwitterUserCallback(socialConnectedInterface));
    }
}
