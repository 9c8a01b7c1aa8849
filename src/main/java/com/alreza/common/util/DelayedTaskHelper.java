/*
 * Runs one-shot and repeating timers on RxJava and delivers their ticks to a TimerCallback. All
 * three scheduling methods write their subscription into the single static timerDisposable.
 * Starting a new timer replaces the stored handle, so cancelTimer stops only the most recently
 * started one. One-shot timers clear the holder when they finish. The repeating timers run until
 * they are disposed, so completion never triggers their onFinish.
 */
package com.alreza.common.util;

import com.core.lib.util.DataUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 类说明:延时操作相关
 */
public class DelayedTaskHelper {
    /**
     * Holds the handle of the last started timer, or null after cancelTimer.
     */
    private static Disposable timerDisposable;

    public interface TimerCallback {
        void onTick(long secondTick);

        void onFinish();
    }

    /**
     * 在主线程中调度任务
     *
     * @param mills    倒计时的时常
     * @param callback 倒计时回调
     */
    public static void scheduleOnMain(final long mills, final TimerCallback callback) {
        // Observable.timer emits a single 0 after the delay and then completes, so onTick receives
        // 0 once, followed by onFinish; for example, 3000 ms gives onTick(0) and then onFinish at
        // about 3 s.
        Observable.timer(mills, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Kept for each subscription so onComplete can tell whether the shared holder
                    // still refers to this timer.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        notifyTick(value);
                    }

                    void notifyTick(Long value) {
                        if (DataUtils.isNotNull(callback))
                            callback.onTick(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error disposes and clears whatever timer the shared holder refers to,
                        // and onFinish is not called.
                        cancelTimer();
                    }

                    @Override
                    public void onComplete() {
                        // The holder is cleared before onFinish, so a timer started from onFinish
                        // keeps its handle. It is cleared only while it still holds this timer, so
                        // a timer started after this one keeps running.
                        if (timerDisposable == disposable) {
                            cancelTimer();
                        }
                        if (DataUtils.isNotNull(callback))
                            callback.onFinish();
                    }
                });
    }

    /**
     * 调度任务，在主线程中回调
     *
     * @param mills    时长
     * @param callback 回调
     */
    public static void scheduleRepeatingOnMain(final long mills, final TimerCallback callback) {
        // Observable.interval emits 0 after one period and then 1, 2, and so on every period: with
        // 1000 ms that is onTick(0) at 1 s and onTick(1) at 2 s. It never completes on its own.
        Observable.interval(mills, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites the handle of any earlier timer, so a later cancelTimer stops
                        // this one and not the previous one.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        notifyTick(value);
                    }

                    void notifyTick(Long value) {
                        if (DataUtils.isNotNull(callback))
                            callback.onTick(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (DataUtils.isNotNull(callback))
                            callback.onFinish();
                    }
                });
    }

    /**
     * 在后台线程中调用任务
     *
     * @param mills    时长
     * @param callback 回调
     */
    public static void scheduleInBackground(final long mills, final TimerCallback callback) {
        // Callbacks are delivered through Schedulers.newThread() instead of the main thread scheduler.
        Observable.interval(mills, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        // Ticks arrive on a new background thread, so the callback must hand any
                        // view work back to the main thread itself.
                        notifyTick(value);
                    }

                    void notifyTick(Long value) {
                        if (DataUtils.isNotNull(callback))
                            callback.onTick(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (DataUtils.isNotNull(callback))
                            callback.onFinish();
                    }
                });
    }

    /**
     * Can be called with no timer running, or more than once; it disposes only a live subscription
     * and always leaves the holder null.
     */
    public static void cancelTimer() {
        if (DataUtils.isNotNull(timerDisposable)) {
            if (!timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
        }
        timerDisposable = null;
    }

}
