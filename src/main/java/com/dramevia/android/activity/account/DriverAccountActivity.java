/*
 * Starts a DriverAccountFragment through BaseSection's start method and passes results for request
 * code 133 on to it, so the fragment can handle a newly picked profile photo.
 */
package com.dramevia.android.activity.account;

import android.content.Intent;
import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.account.fragment.DriverAccountFragment;

public class DriverAccountActivity extends BaseSection {

	private DriverAccountFragment driverAccountFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so that onActivityResult can reach the same fragment instance.
		driverAccountFragment = new DriverAccountFragment();
		start(driverAccountFragment);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code used by the profile photo picker
		if (requestCode == 133) {
			driverAccountFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
