/*
 * One polling step: each run fetches the order container for the stored order id through the
 * application's REST helper, with a fresh SearchingOrderStatusListener to handle the reply.
 */
package com.dramevia.android.application.searching.service.timer;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.searching.service.SearchingStatusService;
import com.dramevia.android.application.searching.service.listener.SearchingOrderStatusListener;

public class SearchingStatusRunnable implements Runnable{
    private SearchingStatusService service;
    private String orderId;

    public SearchingStatusRunnable(SearchingStatusService service, String orderId) {
        this.service = service;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        DrameViaApplication application = (DrameViaApplication) service.getApplication();
        // The request is sent only while the service still has an application object; otherwise
        // the tick does nothing.
        if (application != null) {
            getOrderContainer(application);
        }
    }

    private void getOrderContainer(DrameViaApplication application) {
        // The application's simple class name serves as the request tag.
        String tag = application.getClass().getSimpleName();
        SearchingOrderStatusListener listener = new SearchingOrderStatusListener(service);
        application.getRestHelper().getOrderContainer(tag, listener, orderId);
    }
}
