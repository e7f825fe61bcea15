/*
 * Hosts the driver rate screen by passing a new DriverRateFragment to the inherited start method
 * when the activity is created.
 */
package com.dramevia.android.activity.rate;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.rate.fragment.DriverRateFragment;

public class DriverRateActivity extends BaseSection {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start(new DriverRateFragment());
    }
}
