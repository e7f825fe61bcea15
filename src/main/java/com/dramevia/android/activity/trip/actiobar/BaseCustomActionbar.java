package com.dramevia.android.activity.trip.actiobar;

import android.support.v7.app.ActionBar;

/**
 * Holds the activity's support action bar for a stage that shows its own custom view there.
 * init() switches the bar to the custom view; reset() brings back the plain title bar.
 */
public abstract class BaseCustomActionbar {

    private final ActionBar actionBar;

    public BaseCustomActionbar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Subclasses set their custom view after this call.
     */
    public void init() {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * The custom view is dropped and the title shown again.
     */
    public void reset() {
        actionBar.setCustomView(null);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    public ActionBar getActionBar() {
        return actionBar;
    }
}
