/*
 * Builds a Twitter SocialNetModel from a user given at construction and hands it to the caller
 * once a request with a String result succeeds. That result is never read, the model's email is
 * set to an empty string, and a failure reports nothing.
 */
package com.dramevia.android.application.social.twitter.callback;

import com.dramevia.android.activity.account.login.SocialNet;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class TwitterEmailCallback extends Callback<String> {

    private SocialConnectedInterface socialConnectedInterface;
    /**
     * Profile fetched before this callback is created; success builds the model only from this
     * object.
     */
    private User user;



    // ==============================================================
    // Constructors
    // ==============================================================

    public TwitterEmailCallback(SocialConnectedInterface socialConnectedInterface, User user) {
        this.socialConnectedInterface = socialConnectedInterface;
        this.user = user;
    }



    // ==============================================================
    // CALLBACK
    // ==============================================================

    @Override
    public void success(Result<String> result) {
        SocialNetModel socialModel = createSocialModelFrom(user);
        socialModel.setEmail("");
        socialConnectedInterface.onSocialNetConnected(socialModel);
    }

    /**
     * On failure onSocialNetConnected is not called, so the caller receives no callback.
     */
    @Override
    public void failure(TwitterException e) {
        //nothing to do now
    }



    // ==============================================================
    // utils methods
    // ==============================================================

    private SocialNetModel createSocialModelFrom(User user) {
        SocialNetModel socialModel = new SocialNetModel();

        socialModel.setFirstName(user.name);
        // The second name holds the screen name here, while TwitterUserCallback uses the display
        // name for both.
        socialModel.setSecondName(user.screenName);
        // The image URL is used as is, keeping the size suffix that TwitterUserCallback removes.
        String photoUrl = user.profileImageUrl;
        socialModel.setPhotoUrl(photoUrl);
        
        // The numeric id is stored as its decimal string, for example 12345 becomes "12345".
        String userId = String.valueOf(user.getId());
        socialModel.setUserId(userId);

        socialModel.setProvider(SocialNet.TWITTER);
        return socialModel;
    }
}
