/*
 * Hosts ChangeEmailFragment in R.id.container of the shared account layout, under an up arrow and
 * a change-email title; both back and up close the activity.
 */
package com.dramevia.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dramevia.android.fragment.ChangeEmailFragment;
import com.taxionfly.android.R;

public class ChangeEmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setActionBarHomeMenuEnable();
        setActionBarTitle(R.string.change_email);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would put a second copy on screen.
        if (savedInstanceState == null) {
            ChangeEmailFragment fr = new ChangeEmailFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fr, ChangeEmailFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing directly skips the fragment back stack; the fragment was added without
        // addToBackStack.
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
}
