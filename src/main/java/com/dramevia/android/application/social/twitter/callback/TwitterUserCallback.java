/*
 * Turns the verified Twitter user into a SocialNetModel with a full-size photo URL and passes it
 * to the caller's onSocialNetConnected. Failures are ignored, so the caller then gets no callback.
 */
package com.dramevia.android.application.social.twitter.callback;

import com.dramevia.android.activity.account.login.SocialNet;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class TwitterUserCallback extends Callback<User> {

    /**
     * Size suffixes in Twitter profile image names; removing them gives the URL of the full-size
     * image.
     */
    private static final String BIG_IMAGE = "_bigger";
    private static final String NORMAL_IMAGE = "_normal";
    private static final String MINI_IMAGE = "_mini";

    private SocialConnectedInterface socialConnectedInterface;



    // ==============================================================
    // Constructors
    // ==============================================================

    public TwitterUserCallback(SocialConnectedInterface socialConnectedInterface) {
        this.socialConnectedInterface = socialConnectedInterface;
    }



    // ==============================================================
    // CALLBACK
    // ==============================================================

    @Override
    public void success(Result<User> result) {
        User user = result.data;
        SocialNetModel socialModel = createSocialModelFrom(user);
        // No email is read from Twitter here; the field is set to an empty string before the model
        // is handed over.
        socialModel.setEmail("");
        socialConnectedInterface.onSocialNetConnected(socialModel);
    }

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
        socialModel.setSecondName(user.name);
        String profileImageUrl = user.profileImageUrl;
        // Example: "pics/abc_normal.jpg" becomes "pics/abc.jpg". Each replace removes every
        // occurrence anywhere in the URL, not only at the end of the file name.
        String photoUrl = profileImageUrl
                .replace(NORMAL_IMAGE, "")
                .replace(BIG_IMAGE, "")
                .replace(MINI_IMAGE, "");
        socialModel.setPhotoUrl(photoUrl);
        
        // The numeric id is stored as its decimal string, for example 12345 becomes "12345".
        String userId = String.valueOf(user.getId());
        socialModel.setUserId(userId);

        socialModel.setProvider(SocialNet.TWITTER);
        return socialModel;
    }
}
