/*
 * Adapts VKontakte sign-in to SocialNetBase. connect remembers the caller and starts VKSdk login
 * on it as a BaseActivity, passing three scope strings. Each activity result is then handed to
 * VKSdk together with a new VKontakteLoginCallback for that caller.
 */
package com.dramevia.android.application.social.vkontakte;

import android.content.Intent;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.SocialNetBase;
import com.dramevia.android.application.social.vkontakte.callback.VKontakteLoginCallback;
import com.vk.sdk.VKSdk;

public class VKontakteWrapper extends SocialNetBase {


    /**
     * Set by connect and read in onActivityResult; it is still null if a result arrives before any
     * connect.
     */
    private SocialConnectedInterface socialConnectedInterface;


    public VKontakteWrapper(DrameViaApplication drameViaApplication) {
        super(drameViaApplication);
    }





    @Override
    public void connect(final SocialConnectedInterface socialConnectedInterface) {
        this.socialConnectedInterface = socialConnectedInterface;
        VKSdk.login((BaseActivity) socialConnectedInterface, "fields", "email", "nohttps");
    }

    @Override
    public void clear() {
        //nothing to do
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKontakteLoginCallback vkontakteLoginCallback = new VKontakteLoginCallback(socialConnectedInterface);
        // The request code is not checked here; VKSdk.onActivityResult itself decides whether the
        // result belongs to its login.
        VKSdk.onActivityResult(requestCode, resultCode, data, vkontakteLoginCallback);
    }
}
