/*
 * Wraps a blocking database read as an RxJava source: each subscription loads the trip counter
 * through the activity's DB helper, emits it once and completes, on whatever thread the
 * subscription runs.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.background;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;

import rx.Observable;
import rx.Subscriber;

public class EndTripObservable implements Observable.OnSubscribe<Counter> {

    private BaseActivity activity;

    public EndTripObservable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super Counter> subscriber) {
        Counter counter = loadCounter();
        subscriber.onNext(counter);
        subscriber.onCompleted();
    }

    private Counter loadCounter() {
        return activity.getDBHelper().getTripCounter().loadFirstCreateEmptyIfNull();
    }
}
