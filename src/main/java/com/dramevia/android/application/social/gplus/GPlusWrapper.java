/*
 * Adapts Google Plus sign-in to the shared SocialNetBase contract by handing each call to the one
 * GPlusLoginCallback created with the wrapper. connect starts sign-in. onActivityResult passes on
 * only RC_SIGN_IN results, so the client connects again after a resolution screen. clear and stop
 * both sign the account out and disconnect.
 */
package com.dramevia.android.application.social.gplus;

import android.content.Intent;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.SocialNetBase;
import com.dramevia.android.application.social.gplus.callback.GPlusLoginCallback;

/**
 * Implements Linking features for GooglePlus
 *
 */
public class GPlusWrapper extends SocialNetBase {

    /**
     * Created once per wrapper and kept, so the client, its connection state and a stored failure
     * last from connect until the activity result comes back.
     */
    private GPlusLoginCallback mGooglePlusLogin;



    // ==============================================================
    // Constructors
    // ==============================================================

    public GPlusWrapper(DrameViaApplication drameViaApplication) {
        super(drameViaApplication);
        mGooglePlusLogin = new GPlusLoginCallback(drameViaApplication);
    }



    // ==============================================================
    // Methods
    // ==============================================================

    @Override
    public void connect(final SocialConnectedInterface socialConnectedInterface) {
        // Triggers the GooglePLus linking
        mGooglePlusLogin.login(socialConnectedInterface);
    }

    @Override
    public void clear() {
        // Unlink the user
        mGooglePlusLogin.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. resultCode and data are not read, so the reconnect is
        // attempted whatever the resolution screen returned.
        if (requestCode == GPlusLoginCallback.RC_SIGN_IN) {
            mGooglePlusLogin.startForActivityResult(requestCode);
        }
    }


    /**
     * Same effect as clear, but it is not an override, so callers need a GPlusWrapper reference to
     * use it.
     */
    public void stop() {
        mGooglePlusLogin.stop();
    }

}
