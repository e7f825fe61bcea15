/*
 * Contract for each social-network connector: start a login, log out, and receive activity
 * results.
 */
package com.dramevia.android.application.social;

import android.content.Intent;

public interface SocialNetInterface {
    void connect(SocialConnectedInterface callback);
    void clear();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
