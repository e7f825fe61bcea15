/*
 * Base for screens that stack fragments: the action bar up arrow acts as back, and back pops the
 * fragment back stack until one entry is left, then finishes the activity.
 */
package com.dramevia.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

public class BaseSection extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setActionBarHomeMenuEnable();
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
	public void onBackPressed() {
		if(isRootFragment()) {
			finish();
		}else{
			getSupportFragmentManager().popBackStack();
		}
	}
	
	public boolean isRootFragment(){
		// After start(A) and start(B) the count is 2, so back pops B; the count is then 1, so the
		// next back finishes the activity.
		return getSupportFragmentManager().getBackStackEntryCount() == 1;
	}
	
}
