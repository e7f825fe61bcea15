/*
 * Hosts CarDataFragment in the shared account layout and keeps a reference to it, so that a
 * successful result for request code 133 reaches the fragment directly. Both back and up close the
 * activity.
 */
package com.dramevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dramevia.android.fragment.CarDataFragment;
import com.taxionfly.android.R;

public class MyCarDataActivity extends BaseActivity {
	private CarDataFragment fr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
        setActionBarHomeMenuEnable();

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag instead of being added again.
        if (savedInstanceState != null) {
            fr = (CarDataFragment) getSupportFragmentManager().findFragmentByTag(CarDataFragment.TAG);
        }
        // Also covers a restore in which no fragment carried the tag.
        if (fr == null) {
        fr = new CarDataFragment();
		
		getSupportFragmentManager().beginTransaction()
		.add(R.id.container, fr, CarDataFragment.TAG)
		.commit();
        }
	}

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Only RESULT_OK results are passed on, either to the fragment or to the superclass.
	    	if (resultCode == Activity.RESULT_OK) {
	    		switch (requestCode) {
				// Request code 133 goes straight to the held fragment; every other code goes to
				// the superclass.
				case 133:		
					fr.onActivityResult(requestCode, resultCode, data);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
				}   
	    	}
    }
}
