/*
 * Receives the result of a VK login. On success it starts a users.get profile request, and that
 * request's listener, VkontakteUserCallback, passes the profile to the same
 * SocialConnectedInterface.
 */
package com.dramevia.android.application.social.vkontakte.callback;

import com.dramevia.android.application.social.SocialConnectedInterface;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKontakteLoginCallback implements VKCallback<VKAccessToken> {

    /**
     * Passed on unchanged to the profile request's listener, and called only once that request
     * completes.
     */
    private SocialConnectedInterface socialConnectedInterface;

    public VKontakteLoginCallback(final SocialConnectedInterface socialConnectedInterface) {
        this.socialConnectedInterface = socialConnectedInterface;
    }

    @Override
    public void onResult(VKAccessToken res) {
        // User passed Authorization
        if (null != res && null != res.userId) {
            // A token without a userId is treated like a failed login, so no profile request is
            // made.
            loadToCacheUserParameters();
        }
    }

    /**
     * Failure is ignored, so socialConnectedInterface is never called for a failed login.
     */
    @Override
    public void onError(VKError error) {
        // User didn't pass Authorization

    }

    /**
     * Запрашивает профиль пользователя вместе с фото в исходном размере.
     */
    private void loadToCacheUserParameters() {
        VKRequest req = VKApi.users().get(VKParameters.from("fields", "photo_max_orig"));
        // The secure flag is set before execution, and the listener is built with the stored
        // interface so the profile reaches the same caller.
        req.secure = true;
        req.executeWithListener(new VkontakteUserCallback(socialConnectedInterface));
    }


}
