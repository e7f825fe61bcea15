/*
 * Lazily builds one Google Analytics Tracker from the google_analytics_tracker XML resource and
 * hands it out. setUserId also goes through get, so it creates the tracker when none exists yet.
 */
package com.dramevia.android.application.tracker;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.taxionfly.android.R;

public class TrackerWrapper {

    private Context context;
    /**
     * Null until the first get; after that it is created once and reused.
     */
    private Tracker tracker = null;


    public TrackerWrapper(final Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; createTracker runs only
     * from here, under the lock.
     */
    synchronized public Tracker get() {
        if (tracker == null) {
            createTracker();
        }
        return tracker;
    }

    private void createTracker() {
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        final Logger googleLogger = analytics.getLogger();
        final int logLevel = 0;
        googleLogger.setLogLevel(logLevel);
        // Dry run is off, so hits are actually sent.
        analytics.setDryRun(false);
        final int resource = R.xml.google_analytics_tracker;
        tracker = analytics.newTracker(resource);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableExceptionReporting(true);
        // setSessionTimeout takes seconds: 300 * 60 = 18000 seconds, which is five hours.
        final long SESSION_TIMEOUT = 300 * 60L;
        tracker.setSessionTimeout(SESSION_TIMEOUT);
    }

    /**
     * The "&uid" value set here is attached to later hits sent by this tracker.
     */
    public void setUserId(String userId) {
        get().set("&uid", userId);
    }
}
