package com.alreza.common.callback;

import com.alreza.common.util.RxHelper;

import org.reactivestreams.Subscription;

/**
 * RxHelper.BufferedCallback with empty defaults: it requests every item on subscribe and ignores
 * the other events. Subclasses emit in onEmit.
 */
public abstract class SimpleSubscriber<T> implements RxHelper.BufferedCallback<T> {

    @Override
    public void onSubscribe(Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
