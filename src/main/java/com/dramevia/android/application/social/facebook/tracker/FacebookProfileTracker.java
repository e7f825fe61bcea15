/*
 * Watches the Facebook SDK's current profile. When a new profile appears, it records a square
 * profile-picture URL of the given pixel size and sends a Graph "me" request. That request's
 * callback fills in the rest and notifies the caller.
 */
package com.dramevia.android.application.social.facebook.tracker;

import android.net.Uri;

import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.facebook.callback.FacebookExtendProfileCallback;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;

public class FacebookProfileTracker extends ProfileTracker {
    private SocialConnectedInterface socialConnectedInterface;
    private int dimension;

    public FacebookProfileTracker(SocialConnectedInterface callback, int photoDimension) {
        this.socialConnectedInterface = callback;
        this.dimension = photoDimension;
    }

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
        // Nothing happens when the profile becomes null.
        if (newProfile != null) {
            SocialNetModel model = new SocialNetModel();
            // Width and height both use the dimension, so 120 px gives a 120 by 120 picture URI.
            Uri photoUri = newProfile.getProfilePictureUri(dimension, dimension);
            model.setPhotoUrl(photoUri.toString());
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new FacebookExtendProfileCallback(socialConnectedInterface, model));
            request.executeAsync();
        }
    }
}
