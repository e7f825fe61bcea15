/*
 * Shows the questions of one FAQ group and opens OneTextActivity with the answer to the question
 * that is tapped. onCreate reads the group id and title from intent extras, sets the title, then
 * calls showFaqCategory. That method opens a progress dialog and, only when the id is non-zero,
 * requests that group's entries. It fills the list on success and shows a toast on a null response
 * or an error. Each tap passes along the answer, the question and this screen's title.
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
import com.dramevia.android.activity.OneTextActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.adapter.FaqListByIdAdapter;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.FaqGroupById;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class FaqByIdActivity extends BaseActivity {

	/**
	 * Intent extra key for the group id; FaqActivity fills it from the group that was tapped.
	 */
	public static final String FAQ_ID = "faq_id";
	private static final String TAG = FaqByIdActivity.class.getSimpleName();
	private ListView lv;
	/**
	 * Stays 0 when the intent or the extra is missing, since getIntExtra falls back to 0; with 0
	 * no request is made.
	 */
	private int faqId;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_card_list_settings);

		Intent i = getIntent();
		if (i != null) {
			faqId = i.getIntExtra(FAQ_ID, 0);
			mTitle = i.getStringExtra("actionbartitle");
		}

		setActionBarTitle(mTitle);
		setActionBarHomeMenuEnable();

		lv = (ListView) findViewById(R.id.card_list);
		showFaqCategory(mTitle, false);
	}

	private void showFaqCategory(final String actionBarTitle, boolean repeatedRequest) {
		// Opened on every call, before the id check; only the response and error listeners below
		// close it.
		ProgressDialogActivity.startProgressDialog(this, TAG);
		if (faqId != 0) {
			getRestHelper().getFaqGroupById(TAG, new Response.Listener<ArrayList<FaqGroupById>>() {

				@Override
				public void onResponse(ArrayList<FaqGroupById> response) {
					ProgressDialogActivity.removeProgressDialog(FaqByIdActivity.this);

					if (response != null) {
						final FaqListByIdAdapter adapter = new FaqListByIdAdapter(response);
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent i = new Intent(FaqByIdActivity.this, OneTextActivity.class);
								// The answer is sent as "text" and the question as "question". The
								// group title captured in actionBarTitle is reused as the next
								// screen's title.
								i.putExtra("text", adapter.getItem(position).getAnswer());
								i.putExtra("question", adapter.getItem(position).getQuestion());
								i.putExtra("actionbartitle", actionBarTitle);
								startActivity(i);
							}
						});
					} else {
						Toast.makeText(FaqByIdActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();
					}
				}
			}, new ErrorListenerCF() {

				@Override
				public void onErrorResponse(CFRestError error) {
					ProgressDialogActivity.removeProgressDialog(FaqByIdActivity.this);
					Toast.makeText(FaqByIdActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();
				}
			}, faqId);
		}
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
