/*
 * Hosts one RateInfoFragment in the container of the activity_my_account layout, and treats both
 * the action-bar home button and the back key as a plain finish of the activity.
 */
package com.dramevia.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.dramevia.android.fragment.RateInfoFragment;
import com.taxionfly.android.R;

public class RateInfoActivity extends BaseActivity {

    private Fragment fr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		setActionBarHomeMenuEnable();
		// Looking the fragment up by its tag first means a fragment that the manager restored
		// after recreation is reused and not added a second time.
		fr = getSupportFragmentManager().findFragmentByTag(RateInfoFragment.TAG);
		if (fr == null) {
			fr = new RateInfoFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, fr, RateInfoFragment.TAG).commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
	
}
