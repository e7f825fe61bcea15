/*
 * Owns one connector each for Twitter, Facebook, Google Plus and VKontakte and passes calls on to
 * them. initSDKs must run first: it initialises the Facebook, VK and Twitter SDKs and only then
 * creates the four wrappers. Before that call the getters return null and onActivityResult and
 * release throw NullPointerException.
 */
package com.dramevia.android.application.social;

import android.content.Intent;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.facebook.FacebookWrapper;
import com.dramevia.android.application.social.gplus.GPlusWrapper;
import com.dramevia.android.application.social.twitter.TwitterWrapper;
import com.dramevia.android.application.social.vkontakte.VKontakteWrapper;
import com.facebook.FacebookSdk;
import com.taxionfly.android.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.vk.sdk.VKSdk;

import io.fabric.sdk.android.Fabric;

public class SocialNets {
    private TwitterWrapper twitterWrapper;
    private FacebookWrapper facebookWrapper;
    private GPlusWrapper gPlusWrapper;
    private VKontakteWrapper vKontakteWrapper;

    public void initSDKs(DrameViaApplication application) {
        FacebookSdk.sdkInitialize(application);
        VKSdk.initialize(application);

        initTwitter(application);

        twitterWrapper = new TwitterWrapper(application);
        facebookWrapper = new FacebookWrapper(application);
        gPlusWrapper = new GPlusWrapper(application);
        vKontakteWrapper = new VKontakteWrapper(application);
    }

    private void initTwitter(DrameViaApplication application) {
        // The Twitter key and secret come from string resources and are registered with Fabric as
        // a Twitter kit.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(application.getString(R.string.twitter_key), application.getString(R.string.twitter_secret));
        Fabric.with(application, new Twitter(authConfig));
    }

    /**
     * Each result goes to all four wrappers with the same arguments; nothing here filters by
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookWrapper.onActivityResult(requestCode, resultCode, data);
        twitterWrapper.onActivityResult(requestCode, resultCode, data);
        gPlusWrapper.onActivityResult(requestCode, resultCode, data);
        vKontakteWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs out of each network, in the reverse of the order the wrappers were created.
     */
    public void release() {
        vKontakteWrapper.clear();
        gPlusWrapper.clear();
        facebookWrapper.clear();
        twitterWrapper.clear();
    }

    public TwitterWrapper getTwitterWrapper() {
        return twitterWrapper;
    }

    public FacebookWrapper getFacebookWrapper() {
        return facebookWrapper;
    }

    public GPlusWrapper getgPlusWrapper() {
        return gPlusWrapper;
    }

    public VKontakteWrapper getvKontakteWrapper() {
        return vKontakteWrapper;
    }
}
