/*
 * Hosts InformationFragment and ties a Flurry analytics session to the activity's visible
 * lifetime: the session is opened in onStart and closed in onStop.
 */
package com.dramevia.android.activity.information;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.information.fragment.InformationFragment;
import com.flurry.android.FlurryAgent;

public class InformationActivity extends BaseSection {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        start(new InformationFragment());
	}

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

	@Override
	protected void onStop() {
        super.onStop();
		// Ends the session opened in onStart, keeping each start paired with an end.
		FlurryAgent.onEndSession(this);
	}


}
