/*
 * Shows the end-of-round result for a game room and turns each button tap into a
 * GameResultListener callback. showResult stores the score and message, and once onCreate has
 * found the views it picks a layout. The choices are a non-empty message, or score -1000, 0 or 1,
 * each with its own text, background and button set. Some layouts start a five-second RxJava
 * interval that relabels a button every second and closes the dialog at zero. dismiss always
 * disposes that timer, and every click calls dismiss after its listener call.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.SafeDialog;
import com.alreza.bean.RoomDetail;
import com.alreza.dashen.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class GameResultDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Score from the last showResult; passed to onScoreConfirm when tv_ok is not in its go_banging
     * state.
     */
    private int score;

    /**
     * Seconds before auto close. The label reads 5, 4, ... down to 0, and the dialog closes on the
     * fifth tick.
     */
    private static final int COUNTDOWN_SECONDS = 5;

    private TextView resultText;

    private TextView tipText;

    private TextView cancelText;

    private TextView okText;

    private TextView againText;

    private TextView closeText;

    private View background;

    private GameResultListener listener;

    /**
     * When non-empty, showResult uses the message layout and tv_again calls onTryAgain with it.
     */
    private String message;

    /**
     * Subscription of the running countdown, null when none; onTimeout treats a live timer as a
     * countdown in progress.
     */
    private Disposable timer;

    /**
     * Ticks elapsed since the current countdown started; reset to 0 before each new interval.
     */
    private int countdown;

    /**
     * Room whose isIss and isSd flags choose between result layouts; may be null.
     */
    private RoomDetail game;

    public GameResultDialog(@NonNull Activity context, RoomDetail game) {
        super(context, R.style.Progress_Dialog);
        this.game = game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_game_result);

        // The back button cannot cancel, so the dialog closes only through its buttons, the
        // countdown, onTimeout or a direct dismiss.
        setCancelable(false);

        background = findViewById(R.id.fl_bg);

        resultText = findViewById(R.id.tv_result);
        tipText = findViewById(R.id.tv_tip);
        cancelText = findViewById(R.id.tv_cancel);
        okText = findViewById(R.id.tv_ok);
        againText = findViewById(R.id.tv_again);
        closeText = findViewById(R.id.ib_cancel_succ);

        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        againText.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // showResult may have run before show, when the views did not exist; repeating it here
        // applies the stored score and message.
        showResult(score, message);

        findViewById(R.id.ib_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_cancel:
                if (DataUtils.isNotNull(listener)) {
                    // The cancel button has two roles, told apart by its current text.
                    // share_video, set by showShare, triggers onShareVideo; any other text counts
                    // as a plain dismissal.
                    if (DataUtils.isNotNull(cancelText) && cancelText.getText().toString().equals(getContext().getString(R.string.share_video))) {
                        listener.onShareVideo();
                    } else {
                        listener.onDismissed(false);
                    }
                }

                break;

            case R.id.ib_cancel_succ:
            case R.id.ib_cancel:
                // Passes true only for ib_cancel and false for ib_cancel_succ, so the listener can
                // tell the two close buttons apart.
                if (DataUtils.isNotNull(listener)) listener.onDismissed(R.id.ib_cancel == view.getId());
                break;

            case R.id.tv_ok:
                if (DataUtils.isNotNull(listener)) {
                    // tv_ok reads go_banging only in the -1000 layout for the rooms that get
                    // buttons there. In that case it calls onTryAgain with an empty message;
                    // otherwise it confirms the score.
                    if (DataUtils.isNotNull(okText) && okText.getText().toString().equals(getContext().getString(R.string.go_banging))) {
                        listener.onTryAgain("");
                    } else {
                        listener.onScoreConfirm(score);
                    }
                }
                break;

            case R.id.tv_again:
                if (DataUtils.isNotNull(listener)) {
                    if (DataUtils.isNotEmpty(message)) {
                        listener.onTryAgain(message);
                    } else if (DataUtils.isNull(game) || (!game.isIss())) {
                        listener.onTryAgain("");
                    }
                }

                break;
        }

        // Every click dismisses after its listener call, which also stops any countdown.
        dismiss();
    }

    /**
     * Countdown shown on closeText, used by the message and share layouts.
     */
    private void startCountdown() {
        // 显示倒计时
        closeText.setVisibility(View.VISIBLE);
        closeText.setText(getContext().getString(R.string.look_doll_close, COUNTDOWN_SECONDS));

        // 开始倒计时关闭
        countdown = 0;
        // Drops any earlier timer first, so an older interval does not keep ticking alongside the
        // new one.
        disposeTimer();
        Observable
                .interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // The disposable is stored on subscription so dismiss and onTimeout can
                        // stop it.
                        timer = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {

                        // The emitted Long only marks a tick; the count is kept in countdown.
                        tick(((Long) o));
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void tick(@io.reactivex.annotations.NonNull Long o) {

                        countdown++;

                        // Example: after the second tick the label shows 5 - 2 = 3.
                        closeText.setText(getContext().getString(R.string.look_doll_close, COUNTDOWN_SECONDS - countdown));

                        // On the fifth tick the dialog closes, which disposes this interval, and
                        // the listener gets a non-cancel dismissal.
                        if (COUNTDOWN_SECONDS == countdown) {

                            dismiss();

                            if (DataUtils.isNotNull(listener)) listener.onDismissed(false);
                        }
                    }
                });
    }

    /**
     * Message layout: only tv_again is left among the buttons, and tipText gets the message
     * inserted into the get_red string and parsed as HTML.
     */
    private void showMessage(String data) {
        resultText.setText(R.string.magic_power_is_full);
        background.setBackgroundResource(R.drawable.game_succ_dialog_bg);
        findViewById(R.id.ib_cancel).setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        okText.setVisibility(View.GONE);
        againText.setVisibility(View.VISIBLE);
        againText.setText(R.string.game_again);



        tipText.setText(Html.fromHtml(getContext().getString(R.string.get_red, data)));

        startCountdown();
    }

    /**
     * Can be called before show: the values are stored and the early return skips view work until
     * onCreate calls it again. Returns this for chaining.
     */
    public GameResultDialog showResult(int score, String message) {
        this.message = message;
        this.score = score;

        // resultText is null until onCreate, which is how an early call is detected.
        if (DataUtils.isNull(resultText)) {
            return this;
        }

        // A non-empty message takes priority over the score.
        if (DataUtils.isNotEmpty(message)) {
            showMessage(message);
            return this;
        }

        switch (score) {
            // Score -1000 shows success. Rooms that are not isIss, or are both isSd and isIss, get
            // cancel and go_banging buttons; other rooms, and a null room, get the shipping tip
            // and the acknowledgement button.
            case -1000:
                resultText.setText(R.string.game_result_succ);
                background.setBackgroundResource(R.drawable.game_succ_dialog_bg);

                if (DataUtils.isNotNull(game) && (!game.isIss() || (game.isSd() && game.isIss()))) {

                    closeText.setVisibility(View.GONE);
                    tipText.setText(R.string.game_tip_succ_tourust);
                    cancelText.setVisibility(View.VISIBLE);
                    okText.setVisibility(View.VISIBLE);
                    againText.setVisibility(View.GONE);
                    cancelText.setText(R.string.cancel);
                    okText.setText(R.string.go_banging);
                    findViewById(R.id.ib_cancel).setVisibility(View.VISIBLE);
                }
                else {
                    tipText.setText(R.string.game_tip_succ_shipping);
                    showKnow();
                }

                break;

            // Score 0 is a failure. isIss rooms get the special tip and the acknowledgement
            // button; others get the look-doll countdown on the cancel button.
            case 0:
                resultText.setText(R.string.game_result_fail);
                background.setBackgroundResource(R.drawable.game_fail_dialog_bg);

                if (DataUtils.isNotNull(game) && game.isIss()) {
                    tipText.setText(R.string.game_tip_fail_special);
                    showKnow();
                } else {
                    tipText.setText(R.string.game_tip_fail);
                    findViewById(R.id.ib_cancel).setVisibility(View.GONE);
                    showLookDoll();
                }

                break;

            // Score 1 is a success. isIss rooms get the shipping tip; others get the share and ok
            // buttons plus the close countdown.
            case 1:
                resultText.setText(R.string.game_result_succ);
                background.setBackgroundResource(R.drawable.game_succ_dialog_bg);

                /**
                 * 出货
                 */
                if (DataUtils.isNotNull(game) && game.isIss()) {
                    tipText.setText(R.string.game_tip_succ_shipping);
                    showKnow();
                }
                /**
                 * 游戏成功
                 */
                else {
                    tipText.setText(R.string.game_tip_succ);
                    showShare();
                    findViewById(R.id.ib_cancel).setVisibility(View.GONE);
                }

                break;

            // Any other score leaves the layout as inflated.
            default:
                break;
        }

        return this;
    }

    /**
     * Acknowledgement layout with only tv_again. It calls onConfirm as soon as the layout is
     * applied, not on a click, so the listener must be set before that.
     */
    private void showKnow() {
        closeText.setVisibility(View.GONE);
        findViewById(R.id.ib_cancel).setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        okText.setVisibility(View.GONE);
        againText.setVisibility(View.VISIBLE);
        againText.setText(R.string.i_know_the);

        if (DataUtils.isNotNull(listener)) {
            listener.onConfirm();
        }
    }

    /**
     * Share layout with cancel (text share_video) and ok buttons, then starts the closeText
     * countdown.
     */
    private void showShare() {
        cancelText.setVisibility(View.VISIBLE);
        okText.setVisibility(View.VISIBLE);
        againText.setVisibility(View.GONE);
        cancelText.setText(R.string.share_video);

        startCountdown();
    }

    /**
     * Failure layout whose countdown runs on cancelText's look_doll text instead of closeText; it
     * otherwise ticks and closes like startCountdown.
     */
    private void showLookDoll() {

        closeText.setVisibility(View.GONE);

        cancelText.setVisibility(View.VISIBLE);
        okText.setVisibility(View.VISIBLE);
        againText.setVisibility(View.GONE);

        // 开始倒计时关闭
        countdown = 0;
        cancelText.setText(getContext().getString(R.string.look_doll, (COUNTDOWN_SECONDS)));

        disposeTimer();
        Observable
                .interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        timer = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {

                        tick(((Long) o));
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void tick(@io.reactivex.annotations.NonNull Long o) {

                        countdown++;

                        cancelText.setText(getContext().getString(R.string.look_doll, (COUNTDOWN_SECONDS - countdown)));

                        if (COUNTDOWN_SECONDS == countdown) {

                            dismiss();

                            if (DataUtils.isNotNull(listener)) listener.onDismissed(false);
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Every dismissal path, including clicks and timeouts, stops the interval so it no longer
        // touches the closed views.
        disposeTimer();
    }

    /**
     * Acts only while a countdown is live, closing the dialog and reporting a non-cancel
     * dismissal; with no timer or a disposed one it does nothing.
     */
    public void onTimeout() {

        if (DataUtils.isNotNull(timer) && !timer.isDisposed()) {
            dismiss();

            if (DataUtils.isNotNull(listener)) listener.onDismissed(false);
        }
    }

    private void disposeTimer() {

        if (DataUtils.isNotNull(timer) && (!timer.isDisposed())) {
            timer.dispose();
        }

        // Cleared even when already disposed, so a null timer always means no countdown.
        timer = null;
    }

    /**
     * Set this before show: onCreate may reach showKnow, which calls onConfirm only if a listener
     * exists.
     */
    public GameResultDialog setListener(GameResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks for result buttons and timeouts. onDismissed receives true only for the ib_cancel
     * button.
     */
    public interface GameResultListener {

        void onDismissed(boolean cancel);

        void onScoreConfirm(int score);

        void onTryAgain(String message);

        void onConfirm();

        void onShareVideo();
    }
}
