/*
 * Receives the Graph API "me" response, completes the SocialNetModel that already holds the photo
 * URL, and hands it to the callback. A JSON object fills in the names, user id and e-mail; with no
 * object, only the provider is set to Facebook. The callback is called once per response.
 */
package com.dramevia.android.application.social.facebook.callback;

import com.dramevia.android.activity.account.login.SocialNet;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookExtendProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    private SocialConnectedInterface socialConnectedInterface;
    private SocialNetModel model;

    public FacebookExtendProfileCallback(SocialConnectedInterface callback, SocialNetModel model) {
        this.socialConnectedInterface = callback;
        this.model = model;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (object != null) {
            // createSocialModelFrom fills and returns the same model object given to the
            // constructor, so the photo URL set earlier is kept.
            model = createSocialModelFrom(object);
        } else {
            model.setProvider(SocialNet.FACEBOOK);
        }
        socialConnectedInterface.onSocialNetConnected(model);
    }

    private SocialNetModel createSocialModelFrom(JSONObject object) {
        try {
            // The names and e-mail stay null when the answer lacks them; only a missing id throws
            // JSONException, which skips the e-mail.
            model.setFirstName(object.optString("first_name", null));
            model.setSecondName(object.optString("last_name", null));
            model.setUserId(object.get("id").toString());
            model.setEmail(object.optString("email", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set after the try block so the provider is recorded even when parsing fails.
        model.setProvider(SocialNet.FACEBOOK);
        return model;
    }
}
