/*
 * Hosts PersonalDataFragment and passes the phone-change confirmation result on to it.
 */
package com.dramevia.android.activity.account.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.account.personal.fragment.PersonalDataFragment;

public class PersonalDataActivity extends BaseSection {

	private PersonalDataFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = new PersonalDataFragment();
		start(fragment);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled: CALLBACK goes straight to the fragment, any other
		// code goes to the superclass, and cancelled results are dropped without reaching either.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PersonalDataFragment.CALLBACK:
				fragment.onActivityResult(requestCode, resultCode, data);

				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
}
