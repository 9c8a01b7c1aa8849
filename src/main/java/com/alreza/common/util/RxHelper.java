/*
 * Bridges a callback-driven producer into a buffered RxJava Flowable: onEmit runs on an io thread
 * and pushes items, and the other callbacks receive them on the main thread. BUFFER keeps every
 * emitted item until the subscriber requests it, so a fast producer grows memory instead of losing
 * items. With a null callback nothing is emitted, requested or completed.
 */
package com.alreza.common.util;

import com.core.lib.util.DataUtils;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 类说明:RxJava框架工具类-背压处理
 */

public class RxHelper<T> {
    public void subscribeBuffered(final BufferedCallback callback) {
        // Each call makes a new subscription, so onEmit runs once per subscribeBuffered call.
        Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> flowableEmitter) throws Exception {
                // onComplete and onError fire only after the callback completes or fails this
                // emitter.
                if (DataUtils.isNotNull(callback))
                    callback.onEmit(flowableEmitter);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                // The callback must call request on this subscription, or onNext never fires.
                if (DataUtils.isNotNull(callback)) {
                    callback.onSubscribe(subscription);
                }
            }

            @Override
            public void onNext(T t) {
                if (DataUtils.isNotNull(callback))
                    callback.onNext(t);
            }

            @Override
            public void onError(Throwable throwable) {
                if (DataUtils.isNotNull(callback)) {
                    callback.onError(throwable);
                }

            }

            @Override
            public void onComplete() {
                if (DataUtils.isNotNull(callback)) {
                    callback.onComplete();
                }

            }
        });
    }

    /**
     * onEmit may throw; Flowable.create passes the exception to the emitter, so it reaches onError
     * on the main thread.
     */
    public interface BufferedCallback<T> {
        void onEmit(FlowableEmitter<T> emitter) throws Exception;

        void onSubscribe(Subscription subscription);

        void onNext(T t);

        void onError(Throwable throwable);

        void onComplete();
    }
}
