/*
 * Hands a bound client the service instance that built this binder, within the same process.
 */
package com.dramevia.android.application.searching.binder;

import android.os.Binder;

import com.dramevia.android.application.searching.service.SearchingStatusService;

/**
 * Local binder of the searching status service.
 */
public class SearchingStatusBinder extends Binder {
    private SearchingStatusService service;

    public SearchingStatusBinder(SearchingStatusService service) {
        this.service = service;
    }

    public SearchingStatusService getService() {
        return service;
    }
}
