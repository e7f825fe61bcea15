/*
 * Shows the user's past orders in a paging list, one server page at a time. onCreate opens a
 * progress dialog and onCreateView builds the list and its load-more listener. onResume and that
 * listener both call getOrderHistory with the shared mHistoryToPost request object. The response
 * handler closes the dialog and appends a full page (10 or more results), advancing the page
 * number. It drops a page it has already listed, ends paging after a short page, and toggles the
 * empty-history message. onStop cancels requests still tagged with TAG.
 */
package com.dramevia.android.activity.history.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.adapter.OrderHistoryAdapter;
import com.dramevia.android.balance.HistoryToPost;
import com.dramevia.android.balance.OrdersHistoryDao;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.view.PagingListView;
import com.taxionfly.android.R;

public class OrderHistoryFragment extends BaseFragment {

    public static final String TAG = OrderHistoryFragment.class.getSimpleName();

    private OrderHistoryAdapter mAdapter;

    private PagingListView mListView;
    /**
     * Cleared after the first response with fewer than 10 results. After that, load-more requests
     * finish the list's loading instead of calling the server.
     */
    private boolean needMore = true;
    /**
     * Count of pages appended so far, starting at 0. After each new full page it is copied into
     * mHistoryToPost, so the next request carries the new value.
     */
    private int currentPage;
    /**
     * One request object reused by every getOrderHistory call; its page is the only part shown
     * changing between calls.
     */
    private HistoryToPost mHistoryToPost;
    private FrameLayout emptyList;
    private TextView emptyListTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistoryToPost = new HistoryToPost();
        // Opened once here but closed on every response. The first request comes from onResume.
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listview_more, container, false);
        mListView = (PagingListView) v.findViewById(R.id.listview_fr);
        // Created here but attached to the list only when the first response arrives; the
        // adapter-null checks in getOrderHistory rely on that.
        mAdapter = new OrderHistoryAdapter(PrefUtils.getDistanceUnit(getActivity()));

        mListView.setHasMoreItems(true);
        mListView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {
                // With needMore false, the list is told loading has finished, passing false and no
                // items, and no request is made.
                if (needMore) {
                    getOrderHistory(false);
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
        // Runs on every resume, so coming back to the screen requests the current page again. The
        // duplicate checks in the response handler keep it from being listed twice.
        getOrderHistory(false);
        if (getActivity() instanceof ActionBarActivity && ((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.last_trips);
        }
    }

    /**
     * Requests the page held in mHistoryToPost; only successful responses reach the listener
     * below, since errors go to SilentErrorRestCallback.
     */
    private void getOrderHistory(boolean repeatedRequest) {

        getRestHelper().getOrderHistory(TAG, new Response.Listener<OrdersHistoryDao>() {
            @Override
            public void onResponse(final OrdersHistoryDao response) {
                // Closed before any check, so the dialog goes away even when the response is null
                // or the fragment has detached.
                ProgressDialogActivity.removeProgressDialog(getActivity());
                // getActivity() is null once the fragment is detached; the response is then
                // ignored.
                if (response != null && getActivity() != null && response.getResults() != null) {
                    // a full page means more items may follow
                    if (response.getResults().size() > 0 && response.getResults().size() >= 10) {
                        if (mListView.getAdapter() == null)
                            mListView.setAdapter(mAdapter);

                        if (mAdapter.getCount() > 0) {
                            // If the first id of this page matches the first id already listed,
                            // the same page has been fetched again (onResume requests on every
                            // resume), so it is not appended and the page does not advance.
                            if (mAdapter.getItem(0).getId() != response.getResults().get(0).getId()) {
                                currentPage++;
                                mHistoryToPost.setPage(currentPage);
                                mListView.onFinishLoading(true, response.getResults());
                            }
                        } else {
                            // Nothing is listed yet, so there is nothing to compare against and
                            // the page is appended directly.
                            currentPage++;
                            mHistoryToPost.setPage(currentPage);
                            mListView.onFinishLoading(true, response.getResults());
                        }
                    } else {
                        // A short page ends paging for the rest of this fragment's life, since
                        // nothing sets needMore back to true.
                        needMore = false;
                        if (mListView.getAdapter() == null)
                            mListView.setAdapter(mAdapter);
                        // Only the response's first id is searched for, across every listed row.
                        // For example, if a listed row already has id 25 and the response starts
                        // with 25, nothing is appended.
                        if (mAdapter.getCount() > 0 && response.getResults().size() > 0) {
                            boolean alreadyListed = false;
                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                if (mAdapter.getItem(i).getId() == response.getResults().get(0).getId()) {
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                mListView.onFinishLoading(false, response.getResults());
                            }
                        } else {
                            // Also reached with an empty response, which passes an empty list so
                            // that loading still finishes.
                            mListView.onFinishLoading(false, response.getResults());
                        }

                    }

                    // The empty-history message is shown only when nothing is listed; any results hide
                    // it.
                    if (response.getResults().size() == 0 && mAdapter.getCount() == 0) {
                        emptyList.setVisibility(View.VISIBLE);
                        // getActivity() is known to be non-null here from the check above.
                        emptyListTitle.setText(getActivity().getResources().getString(R.string.passenger_empty_trip_history));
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

        // Cancels requests still in flight under this fragment's tag, so no response arrives after
        // the fragment stops. The queue may be null, hence the check.
        RequestQueue securedQueue = getDrameViaApplication().getSecuredRequestQueue();
        if (securedQueue != null)
            securedQueue.cancelAll(TAG);
    }

}
