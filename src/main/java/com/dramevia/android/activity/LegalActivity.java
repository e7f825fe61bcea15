/*
 * Loads the legal text from the server and shows it as HTML in a WebView. A progress dialog stays
 * open while the request runs. A null response or an error puts the wrong_behaviour string into
 * the same WebView in place of the text.
 */
package com.dramevia.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Legal;
import com.taxionfly.android.R;

public class LegalActivity extends BaseActivity {
    /**
     * getName gives the fully qualified class name, which serves as both the request tag and the
     * progress dialog key.
     */
    private static final String TAG = LegalActivity.class.getName();
    private WebView legal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        setActionBarTitle(R.string.legal_inf);
        setActionBarHomeMenuEnable();

        legal = (WebView) findViewById(R.id.tv_legal);
        showLegal(false);
    }

    /**
     * Opens the progress dialog before sending the request; each of the two callbacks closes it
     * before it touches the WebView.
     */
    private void showLegal(final boolean repeatedRequest) {
        ProgressDialogActivity.startProgressDialog(this, TAG);
            getRestHelper().getLegal(TAG, new Response.Listener<Legal>() {

                @Override
                public void onResponse(Legal response) {
                    ProgressDialogActivity.removeProgressDialog(LegalActivity.this);
                    if(response != null) {
                        // The text is loaded as HTML with an empty base URL and UTF-8 encoding, so
                        // markup from the server is rendered.
                        legal.loadDataWithBaseURL("", response.getText(), "text/html", "UTF-8", "");
                    } else {
                        // A null response is shown the same way as a failed request.
                        legal.loadDataWithBaseURL("", getResources().getString(R.string.wrong_behaviour), "text/html", "UTF-8", "");
                    }

                }
        }, new ErrorListenerCF() {

            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(LegalActivity.this);
                // The WebView shows the error string instead of staying blank.
                legal.loadDataWithBaseURL("", getResources().getString(R.string.wrong_behaviour), "text/html", "UTF-8", "");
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
