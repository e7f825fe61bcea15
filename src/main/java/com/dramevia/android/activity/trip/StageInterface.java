package com.dramevia.android.activity.trip;

/**
 * Declares view setup plus start and end hooks; callers decide the order.
 */
public interface StageInterface {
    void initViews();
    void start();
    void end();
}
