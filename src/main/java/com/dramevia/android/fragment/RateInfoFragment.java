/*
 * Shows the rate description for the current user as server-supplied HTML in a WebView. The
 * request starts from onCreateView, so each new view fetches again, and a progress dialog covers
 * the load until the success or the error listener removes it.
 */
package com.dramevia.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.taxionfly.android.R;

public class RateInfoFragment extends BaseFragment {
    public static final String TAG = RateInfoFragment.class.getSimpleName();

    private WebView info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.rate_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rate_info, container, false);

        info = (WebView) v.findViewById(R.id.rate_info);

        getInfo();

        return v;
    }

    private void getInfo() {
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);

        getRestHelper().getRateHtmlById(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // HTML is loaded as data with an empty base URL and UTF-8 encoding; a null
                    // body leaves the WebView blank but still closes the dialog.
                    info.loadDataWithBaseURL("", response, "text/html", "UTF-8", "");
                }

                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only dismiss the dialog, so the page stays empty after a failed request.
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, getCurrentUserId());
    }
}
