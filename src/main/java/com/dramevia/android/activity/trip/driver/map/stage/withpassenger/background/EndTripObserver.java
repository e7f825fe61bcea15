/*
 * Receives the counter loaded by EndTripObservable and hands it to the with-passenger stage;
 * completion and errors are not passed on, so the stage hears only of a successful load.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.background;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.WithPassengerStage;

import rx.Observer;

public class EndTripObserver implements Observer<Counter> {
    private WithPassengerStage stage;

    public EndTripObserver(WithPassengerStage stage) {
        this.stage = stage;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Counter counter) {
        stage.onEndTripCounterLoaded(counter);
    }
}
