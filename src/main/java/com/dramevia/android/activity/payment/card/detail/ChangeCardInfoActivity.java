/*
 * Hosts the card detail fragment and routes the home button and the delete-confirmation result to
 * it. The fragment is looked up by tag before a new one is created, so a recreated activity reuses
 * the restored fragment instead of stacking a second one in the container.
 */
package com.dramevia.android.activity.payment.card.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.payment.card.detail.fragment.ChangeCardInfoFragment;
import com.taxionfly.android.R;

public class ChangeCardInfoActivity extends BaseActivity {
    private ChangeCardInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setActionBarHomeMenuEnable();
        fragment = (ChangeCardInfoFragment) getSupportFragmentManager().findFragmentByTag(ChangeCardInfoFragment.TAG);
        if (fragment == null) {
            fragment = new ChangeCardInfoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ChangeCardInfoFragment.TAG).commit();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes through onBackPressed, so both paths just finish the
                // activity.
                onBackPressed();
                b = true;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are not passed on at all, not even to super. Request code
        // CALLBACK, from the remove-card dialog, is handed straight to the fragment.
        if (resultCode == RESULT_OK) {
            if (requestCode == ChangeCardInfoFragment.CALLBACK) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
