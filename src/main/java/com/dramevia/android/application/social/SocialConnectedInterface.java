/*
 * Callback through which a social-network connector hands back the profile it gathered.
 */
package com.dramevia.android.application.social;

import com.dramevia.android.application.social.model.SocialNetModel;

public interface SocialConnectedInterface {
    void onSocialNetConnected(SocialNetModel socialNetModel);
}
