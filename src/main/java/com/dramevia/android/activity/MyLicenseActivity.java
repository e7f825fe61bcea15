/*
 * Hosts LicenseDataFragment in the shared account layout and keeps a reference to it, so that a
 * successful result for request code 134 reaches the fragment directly. Both back and up close the
 * activity.
 */
package com.dramevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dramevia.android.fragment.LicenseDataFragment;
import com.taxionfly.android.R;

public class MyLicenseActivity extends BaseActivity {
	private LicenseDataFragment fr ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
        setActionBarHomeMenuEnable();

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag instead of being added again.
        if (savedInstanceState != null) {
            fr = (LicenseDataFragment) getSupportFragmentManager().findFragmentByTag(LicenseDataFragment.TAG);
        }
        // Also covers a restore in which no fragment carried the tag.
        if (fr == null) {
        fr = new LicenseDataFragment();
		
		getSupportFragmentManager().beginTransaction()
		.add(R.id.container, fr, LicenseDataFragment.TAG)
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
			// Request code 134 goes straight to the held fragment; every other code goes to the
			// superclass.
			case 134:
				fr.onActivityResult(requestCode, resultCode, data);
				break;
			default:
	    		super.onActivityResult(requestCode, resultCode, data);
				break;
			}
    	}
	}
}
