/*
 * Lists the FAQ groups fetched from the server and opens FaqByIdActivity for the group that is
 * tapped. onCreate sets the action bar title from the "actionbartitle" extra, then calls
 * showFaqCategory. That method opens a progress dialog and requests the groups. On a non-null
 * response it builds the adapter and the click handler; on a null response or an error it closes
 * the dialog and shows a short toast.
 */
package com.dramevia.android.activity.information.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.adapter.FaqListAdapter;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.FaqGroup;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class FaqActivity extends BaseActivity {

	private static final String TAG = FaqActivity.class.getSimpleName();
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_card_list_settings);

		Intent i = getIntent();
		setActionBarTitle(i.getStringExtra("actionbartitle"));

		setActionBarHomeMenuEnable();

		lv = (ListView) findViewById(R.id.card_list);
		showFaqCategory(i.getStringExtra("actionbartitle"), false);
	}

	private void showFaqCategory(String actionBarTitle, final boolean repeatedRequest) {
		// The dialog is opened only when this is not a repeated request; the response and error
		// listeners both close it.
		if (!repeatedRequest)
			ProgressDialogActivity.startProgressDialog(this, TAG);
		getRestHelper().getFaqGroup(TAG, new Response.Listener<ArrayList<FaqGroup>>() {

			@Override
			public void onResponse(final ArrayList<FaqGroup> response) {
				ProgressDialogActivity.removeProgressDialog(FaqActivity.this);

				if (response != null) {
					// The adapter is built anew for each response and captured by the click
					// listener, so taps read from the list currently shown.
					final FaqListAdapter adapter = new FaqListAdapter(response);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent i = new Intent(FaqActivity.this, FaqByIdActivity.class);
							// Passes the group id under FAQ_ID, which FaqByIdActivity needs to be
							// non-zero before it loads anything, and passes the group title as the
							// next screen's title.
							i.putExtra(FaqByIdActivity.FAQ_ID, adapter.getItem(position).getId());
							i.putExtra("actionbartitle", adapter.getItem(position).getTitle());
							startActivity(i);
						}
					});
				} else {
					Toast.makeText(FaqActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();

				}

			}
		}, new ErrorListenerCF() {

			@Override
			public void onErrorResponse(CFRestError error) {
				ProgressDialogActivity.removeProgressDialog(FaqActivity.this);
				// Any error gets the same generic toast; the error's details are not shown.
				Toast.makeText(FaqActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The home (up) button acts as back, and the method returns true to mark the event
		// handled.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

}
