/*
 * Hosts the balance screen by handing a new BalanceFragment to BaseSection.start on creation. It
 * opens and closes a Flurry session in onStart and onStop, so the session spans the visible
 * period.
 */
package com.dramevia.android.activity.payment.balance;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.payment.balance.fragment.BalanceFragment;
import com.flurry.android.FlurryAgent;

public class BalanceActivity extends BaseSection {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start(new BalanceFragment());
    }



    @Override
    protected void onStart() {
        super.onStart();

        /**Start flurry*/
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }


    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
