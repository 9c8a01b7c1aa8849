package com.alreza.common.callback;

import com.alreza.common.util.RxHelper;

import org.reactivestreams.Subscription;

/**
 * RxHelper.BufferedCallback with empty defaults: it requests every item on subscribe, hands
 * onNext2/onComplete2 on to onNext/onComplete, and ignores errors. Subclasses emit in onEmit.
 */
public abstract class SimpleSubscriber<T> implements RxHelper.BufferedCallback<T> {

    @Override
    public void onSubscribe2(Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext2(T t) {
        onNext(t);
    }

    @Override
    public void onError2(Throwable throwable) {
    }

    @Override
    public void onComplete2() {
        onComplete();
    }

    public void onNext(T t) {
    }

    public void onComplete() {
    }
}
