/*
 * A non-cancelable dialog that counts down from 10 to 0, once per second, and tells a listener
 * when the count runs out or when the back button is pressed. show() stops any earlier timer,
 * resets the counter and starts an RxJava interval, then shows the window. The interval's
 * disposable is kept in timerDisposable, so cancelTimer can stop it from the click handler or from
 * the observer. The dialog does not close itself when the count ends; only a click closes it.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

import io.reactivex.Observer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时
 */

public class CountdownDialog extends SafeDialog implements View.OnClickListener {

    /**
     * The countdown starts at 10 and drops by one per tick. Every show starts it again from 10.
     */
    private int seconds = 10;
    /**
     * Null until onCreate runs; updateCountdown checks it, so calling show() before creation only
     * changes the counter.
     */
    private TextView countdownView;
    /**
     * Set in onSubscribe while an interval runs, and cleared by cancelTimer.
     */
    private io.reactivex.disposables.Disposable timerDisposable;

    private CountdownListener listener;

    public CountdownDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system);
        setCancelable(false);
        countdownView = findViewById(R.id.tv_countdown);
        // On the first show, show() updates the text before onCreate has found the view, so the
        // starting count is written here.
        updateCountdown();
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    /**
     * Formats seconds into the title string, and skips when the view doesn't exist yet or seconds
     * has gone below zero.
     */
    private void updateCountdown() {
        if (DataUtils.isNotNull(countdownView) && seconds >= 0) {
            countdownView.setText(getContext().getString(R.string.game_back_title, seconds));
        }
    }

    @Override
    public void show(){
        // Stopping the old interval first keeps a repeated show() from running two intervals on
        // one counter, which would drop it by two each second.
        cancelTimer();
        seconds = 10;
        updateCountdown();
        // The first tick comes 1000 ms after subscribing; observeOn moves ticks to the main
        // thread, so the TextView can be set in onNext.
        Observable.interval(1000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                                                                @Override
                                                                public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                                                                    timerDisposable = d;
                                                                }

                                                                @Override
                                                                public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                                                                    // The tick that would take 1 to 0 runs the end path
                                                                    // first: it stops the timer, sets seconds to 0 and
                                                                    // calls the listener. The decrement below then makes
                                                                    // it -1, so updateCountdown skips and the text keeps
                                                                    // showing 1. Starting from 10, this is the tenth
                                                                    // tick.
                                                                    if (1 == seconds) {
                                                                        // This calls the observer's own onComplete method
                                                                        // directly; the stream itself never completes.
                                                                        onComplete();
                                                                    }
                                                                    seconds--;
                                                                    updateCountdown();
                                                                }

                                                                @Override
                                                                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                                                    cancelTimer();
                                                                }

                                                                @Override
                                                                public void onComplete() {
                                                                    cancelTimer();
                                                                    seconds = 0;
                                                                    if (listener != null) {
                                                                        listener.onCountdownFinished();
                                                                    }
                                                                }
                                                            }
        );
        super.show();
    }

    /**
     * Can be called any number of times: it disposes only a subscription that is still live, and
     * it always clears the field.
     */
    public void cancelTimer() {
        if (DataUtils.isNotNull(timerDisposable) && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        timerDisposable = null;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog and stops the timer; only tv_back also calls the listener,
        // which is the same callback used when the count ends.
        dismiss();
        cancelTimer();
        seconds = 0;
        switch (v.getId()) {
            case R.id.tv_back:
                if(listener != null){
                    listener.onCountdownFinished();
                }
                break;
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one call from either path, the countdown ending or the back click, since both stop
     * the timer before calling it.
     */
    public interface CountdownListener{
        void onCountdownFinished();
    }
}
