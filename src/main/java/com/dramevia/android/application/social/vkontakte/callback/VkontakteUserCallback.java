/*
 * Turns a VK users.get response into a SocialNetModel and hands it to
 * SocialConnectedInterface.onSocialNetConnected. Gson maps the first entry of the JSON "response"
 * array to VkontakteUserModel. Its fields are then copied into the shared model, and the email is
 * taken from the current VK access token.
 */
package com.dramevia.android.application.social.vkontakte.callback;

import android.text.TextUtils;

import com.dramevia.android.activity.account.login.SocialNet;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.dramevia.android.application.social.vkontakte.model.VkontakteUserModel;
import com.google.gson.Gson;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VkontakteUserCallback extends VKRequest.VKRequestListener {

    private SocialConnectedInterface socialConnectedInterface;

    public VkontakteUserCallback(final SocialConnectedInterface socialConnectedInterface) {
        this.socialConnectedInterface = socialConnectedInterface;
    }

    @Override
    public void onComplete(VKResponse response) {
        // A response without JSON is dropped silently, and the interface is not called.
        if (null != response.json) {
            getUserParameters(response.json);
        }
    }

    private void getUserParameters(JSONObject json) {
        try {
            JSONArray response = json.getJSONArray("response");
            final Gson gson = new Gson();
            // Only index 0 is read. A missing "response" key or an empty array throws
            // JSONException, which is printed below, so no callback happens.
            final VkontakteUserModel vkontakteUserModel = gson.fromJson(response.get(0).toString(), VkontakteUserModel.class);
            final SocialNetModel socialModelFrom = createSocialModelFrom(vkontakteUserModel);
            socialConnectedInterface.onSocialNetConnected(socialModelFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SocialNetModel createSocialModelFrom(final VkontakteUserModel user) {
        final SocialNetModel social = new SocialNetModel();
        // TextUtils.isEmpty covers both null and "", so the photo URL is never null; for example,
        // a null photo becomes "".
        final String userPhoto = TextUtils.isEmpty(user.getPhoto())? "": user.getPhoto();
        social.setPhotoUrl(userPhoto);
        final String id = user.getId();
        social.setUserId(id);
        social.setFirstName(user.getFirstName());
        // VK's last name is stored as the model's second name.
        social.setSecondName(user.getLastName());
        social.setProvider(SocialNet.VKONTAKTE);
        final VKAccessToken vkAccessToken = VKAccessToken.currentToken();
        // The email comes from the token saved at login, not from the profile response.
        final String email = vkAccessToken.email;
        social.setEmail(email);
        return social;
    }

}
