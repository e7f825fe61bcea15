/*
 * Hosts the add-card form. It inflates a container layout, passes any intent extras to a new
 * AddCardFragment as its arguments, and places that fragment in the container. A Flurry analytics
 * session runs from onStart to onStop. Both the back button and the action-bar home item close the
 * activity.
 */
package com.dramevia.android.activity.payment.card.adder;

import android.os.Bundle;
import android.view.MenuItem;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.payment.card.adder.fragment.AddCardFragment;
import com.flurry.android.FlurryAgent;
import com.taxionfly.android.R;

/**
 * Activity for add card to our service
 */
public class AddCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fair_calc);
        setActionBarHomeMenuEnable();
        AddCardFragment addCardFragment = new AddCardFragment();
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
            addCardFragment.setArguments(extras);
        start(addCardFragment, R.id.container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so back closes the whole activity
        // rather than popping a fragment; the home item in onOptionsItemSelected routes through
        // here as well.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }
}
