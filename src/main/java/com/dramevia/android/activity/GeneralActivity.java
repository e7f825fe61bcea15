/*
 * Shows a list of information items fetched from the server. On creation it opens a progress
 * dialog and requests the items; the response closes the dialog, binds the list through
 * InfoListAdapter and makes each row open OneTextActivity with that item's title and text. An
 * error closes the dialog and shows a toast.
 */
package com.dramevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.adapter.InfoListAdapter;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Info;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class GeneralActivity extends BaseActivity {

    private static final String TAG = GeneralActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_card_list_settings);
        setActionBarTitle(R.string.general_inf);
        setActionBarHomeMenuEnable();

        ListView lv = (ListView) findViewById(R.id.card_list);
        getInfo(lv, false);
    }

    private void getInfo(final ListView lv, final boolean repeatedRequest) {
        // The progress dialog and the request are both keyed by the canonical class name.
        ProgressDialogActivity.startProgressDialog(this, getClass().getCanonicalName());
        getRestHelper().getInfo(getClass().getCanonicalName(), new Response.Listener<ArrayList<Info>>() {

            @Override
            public void onResponse(ArrayList<Info> response) {
                // The dialog is closed before the null check, so it goes away even when no list
                // arrives.
                ProgressDialogActivity.removeProgressDialog(GeneralActivity.this);
                // A null response leaves the list empty and shows no message.
                if(response != null) {
                    final InfoListAdapter adapter = new InfoListAdapter(response);
                    lv.setAdapter(adapter);

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(GeneralActivity.this, OneTextActivity.class);
                            // The item is read from the adapter at the tapped position, so the
                            // extras match the row that was shown.
                            intent.putExtra(OneTextActivity.TEXT, adapter.getItem(position).getText());
                            intent.putExtra(OneTextActivity.QUESTION, adapter.getItem(position).getTitle());
                            // The detail screen reuses this screen's title in its action bar.
                            intent.putExtra(OneTextActivity.ABTITLE, getResources().getString(R.string.general_inf));
                            startActivity(intent);
                        }
                    });
                }
            }
        }, new ErrorListenerCF() {

            @Override
            public void onErrorResponse(CFRestError error) {
                // The dialog is closed on the error path too, so it never stays open after the
                // request ends.
                ProgressDialogActivity.removeProgressDialog(GeneralActivity.this);
                Toast.makeText(GeneralActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();
            }
        });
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
