package com.dramevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dramevia.android.adapter.PagingBaseAdapter;

import java.util.List;

/**
 * A list that asks its Pagingable listener for the next page when it is scrolled to its end while
 * more items are expected. A progress footer shows while more are expected. The owner hands each
 * page to onFinishLoading, which adds it to the PagingBaseAdapter and ends the loading.
 */
public class PagingListView extends ListView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private Pagingable pagingableListener;
	private boolean hasMoreItems;
	private boolean loading;
	private ProgressBar loadingView;

	public PagingListView(Context context) {
		super(context);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		FrameLayout footer = new FrameLayout(getContext());
		loadingView = new ProgressBar(getContext());
		footer.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The footer counts as an item, so the end is reached when it comes into view.
				if (!loading && hasMoreItems && pagingableListener != null && getAdapter() != null
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Set before the call: the listener may finish the loading at once.
					loading = true;
					pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		loadingView.setVisibility(hasMoreItems ? VISIBLE : GONE);
	}

	/**
	 * Ends the loading of a page: appends newItems (none when null) and says whether more may
	 * follow.
	 */
	@SuppressWarnings("unchecked")
	public void onFinishLoading(boolean hasMoreItems, List newItems) {
		loading = false;
		setHasMoreItems(hasMoreItems);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (newItems != null && !newItems.isEmpty() && adapter instanceof PagingBaseAdapter) {
			((PagingBaseAdapter) adapter).addMoreItems(newItems);
		}
	}
}
