/*
 * Shared base for social-network connectors; it keeps the application passed at construction so
 * subclasses can reach resources through getApplication.
 */
package com.dramevia.android.application.social;

import com.dramevia.android.application.DrameViaApplication;

public abstract class SocialNetBase implements SocialNetInterface {
    private DrameViaApplication application;

    public SocialNetBase(DrameViaApplication application) {
        this.application = application;
    }

    public DrameViaApplication getApplication() {
        return application;
    }
}
