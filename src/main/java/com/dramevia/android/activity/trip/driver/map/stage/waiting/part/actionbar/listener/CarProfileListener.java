/*
 * Acts as both the success and the error callback of a rest request that returns a Car, keeping
 * the BaseActivity given at construction; neither handler reads the response or the error.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.listener;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.dao.Car;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;

/**
 * Listener for the driver's car response
 */
public class CarProfileListener extends ErrorListenerCF implements Response.Listener<Car> {

    private BaseActivity activity;

    public CarProfileListener(BaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Car response) {

    }

    @Override
    public void onErrorResponse(CFRestError e){

    }
}
