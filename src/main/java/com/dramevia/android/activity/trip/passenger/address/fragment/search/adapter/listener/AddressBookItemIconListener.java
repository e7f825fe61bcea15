/*
 * Base click handler for a row's save button. It keeps the row's item and takes the fragment's
 * rest helper and activity when built. It also serves as the rest error listener, closing the
 * progress dialog that the click handlers open.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.adapter.listener;

import android.content.Context;
import android.view.View;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;

/**
 * Abstract Listener for favorite/saved icon selection for address books item
 */
public abstract class AddressBookItemIconListener<T> extends ErrorListenerCF
        implements View.OnClickListener {

    private BaseFragment fragment;
    private T item;

    private RestHelper restHelper;
    private Context context;

    protected AddressBookItemIconListener(BaseFragment fragment,
                                          T item) {

        this.fragment = fragment;
        this.item = item;
        this.restHelper = fragment
                .getRestHelper();
        // Read once here, so the fragment should be attached when the listener is built;
        // onErrorResponse instead asks the fragment for its activity again.
        this.context = fragment.getActivity();
    }

    public RestHelper getRestHelper() {
        return restHelper;
    }

    public Context getContext() {
        return context;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public T getItem() {
        return item;
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(fragment.getActivity());
    }
}
