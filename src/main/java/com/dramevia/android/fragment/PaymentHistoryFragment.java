/*
 * Shows payment history as a paged list loaded one page per request. The PagingListView asks for
 * rows through onLoadMoreItems, getPaymentHistory requests the page held in mHistoryToPost, and
 * the response handler advances that page, passes rows to the list and toggles the empty view.
 * onResume loads only when NEED_RELOAD_PAYMENT is set, and onStop sets it again and rewinds
 * paging, so each return to the screen starts from the first page.
 */
package com.dramevia.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.adapter.PaymentHistoryAdapter;
import com.dramevia.android.balance.HistoryToPost;
import com.dramevia.android.balance.PaymentHistoryDao;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.view.PagingListView;
import com.taxionfly.android.R;

public class PaymentHistoryFragment extends BaseFragment {
    public static final String TAG = PaymentHistoryFragment.class.getSimpleName();

    /**
     * Static, so every instance of the fragment shares it; onResume clears it before loading.
     */
    public static boolean NEED_RELOAD_PAYMENT = true;

    private PagingListView mListView;

    private PaymentHistoryAdapter mAdapter;

    private FrameLayout emptyList;

    private TextView emptyListTitle;

    /**
     * Goes false once a page shorter than ten rows arrives; later scroll requests then end without
     * a network call.
     */
    private boolean needMore = true;

    private int currentPage;
    private HistoryToPost mHistoryToPost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHistoryToPost = new HistoryToPost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listview_more, container, false);

        mListView = (PagingListView) v.findViewById(R.id.listview_fr);

        mAdapter = new PaymentHistoryAdapter();

        mListView.setHasMoreItems(true);

        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (needMore) {
                    getPaymentHistory(false);
                } else {
                    mListView.onFinishLoading(false, null);
                }
            }
        });

        emptyList = (FrameLayout) v.findViewById(R.id.empty_list);
        emptyListTitle = (TextView) v.findViewById(R.id.empty_list_title);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (NEED_RELOAD_PAYMENT) {
            NEED_RELOAD_PAYMENT = false;

            // Rows are cleared so the reload starts empty; the page number is already 0 at first
            // start or after onStop.
            mAdapter.removeAllItems();
            getPaymentHistory(false);
        }
    }

    private void getPaymentHistory(boolean repeatedRequest) {
        getRestHelper().getPaymentHistory(TAG, new Response.Listener<PaymentHistoryDao>() {
            @Override
            public void onResponse(PaymentHistoryDao response) {
                if (response != null && response.getResults() != null) {
                    // Ten or more rows count as a full page that may have more after it; fewer
                    // mean the last page. For example 10 rows on page 0 move the request to page
                    // 1, while 4 rows set needMore false.
                    if (response.getResults().size() > 0 && response.getResults().size() >= 10) {
                        if (mListView.getAdapter() == null) {
                            mListView.setAdapter(mAdapter);
                        }

                        // Advances only after a full page is appended. The same request object
                        // carries this page number into the next call.
                        if (mAdapter.getCount() > 0) {
                            // A first row with the same id as the first listed row means this page
                            // is already shown, so it is dropped and the page number does not
                            // advance.
                            if (mAdapter.getItem(0).getId() != response.getResults().get(0).getId()) {
                                currentPage++;
                                mHistoryToPost.setPage(currentPage);
                                mListView.onFinishLoading(true, response.getResults());
                            }
                        } else {
                            currentPage++;
                            mHistoryToPost.setPage(currentPage);
                            mListView.onFinishLoading(true, response.getResults());
                        }
                    } else {
                        needMore = false;

                        if (mListView.getAdapter() == null) {
                            mListView.setAdapter(mAdapter);
                        }

                        // An empty result has no first row to compare, so it goes straight to
                        // onFinishLoading.
                        if (mAdapter.getCount() > 0 && response.getResults().size() > 0) {
                            if (mAdapter.getItem(0).getId() != response.getResults().get(0).getId()) {
                                mListView.onFinishLoading(false, response.getResults());
                            }
                        } else {
                            mListView.onFinishLoading(false, response.getResults());
                        }
                    }

                    // An empty result shows the empty view when nothing is listed. A non-empty
                    // result hides it.
                    if (response.getResults().size() == 0 && mAdapter.getCount() == 0) {
                        emptyList.setVisibility(View.VISIBLE);
                        emptyListTitle.setText(getActivity().getResources().getString(R.string.driver_empty_payments));
                    } else {
                        emptyList.setVisibility(View.GONE);
                    }
                }
            }
        }, new SilentErrorRestCallback(), mHistoryToPost);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Resetting here makes the next onResume reload from page 0 rather than continue from the
        // last page reached.
        needMore = true;
        NEED_RELOAD_PAYMENT = true;
        currentPage = 0;
        mHistoryToPost.setPage(currentPage);

        ProgressDialogActivity.removeProgressDialog(getActivity());
    }
}
