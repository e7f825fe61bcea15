/*
 * Records a screen view by setting the screen name on the application's shared Tracker and then
 * sending an app-view hit; the name stays set for later hits from that tracker.
 */
package com.dramevia.android.analytics.google;

import com.dramevia.android.application.DrameViaApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsScreenWrapper {

    public static void send(final DrameViaApplication application, final String screen) {
        final Tracker tracker = application.getTracker();
        tracker.setScreenName(screen);
        tracker.send((new HitBuilders.AppViewBuilder().build()));
    }

}
