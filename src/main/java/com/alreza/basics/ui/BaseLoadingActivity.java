/*
 * Adds a frame-by-frame loading animation and a completion panel to the base fragment. lazyLoad
 * copies the bitmaps the application holds and starts an RxJava interval that calls nextFrame on
 * the main thread every FRAME_DELAY milliseconds, cycling the frames through the iv_loading image.
 * The loading flag and frameSubscription tie this to the lifecycle: onPause stops the interval and
 * clears loading, and onResume restarts it if the loading image is still shown. The remaining
 * methods show, fill or hide parts of the completion panel and forward button clicks to empty
 * hooks that subclasses override.
 */
package com.alreza.basics.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.app.DollApplication;
import com.alreza.dashen.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseLoadingActivity<V extends MvpView, P extends Presenter> extends BaseEventActivity<V, P> implements MvpView {

    /**
     * Milliseconds between frames, which is about 33 frames per second.
     */
    public static final int FRAME_DELAY = 30;

    private ImageView loadingImage;
    private List<Bitmap> frames;
    /**
     * Position of the next frame to draw; it wraps to 0 when it reaches frameCount.
     */
    private int frameIndex;
    private int frameCount;
    /**
     * True from lazyLoad until hideLoading, stopLoading or onPause; onResume restarts the
     * animation only while it is false.
     */
    private boolean loading;

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        loading = true;
        frames = new ArrayList<>();
        // The frames go into a new list, so the clear in onDestroy empties only this fragment's
        // list and not the application's.
        frames.addAll(DollApplication.getApp().getLoadingFrames());
        frameCount = frames.size();
        frameIndex = 0;
        startFrameAnimation();
    }

    protected void hideLoading() {
        loading = false;
        stopFrameAnimation();
        // Unlike stopLoading, this also hides ic_loading, so showLoading is needed to bring that
        // container back.
        findViewById(R.id.iv_loading).clearAnimation();
        findViewById(R.id.iv_loading).setVisibility(View.GONE);
        findViewById(R.id.ic_loading).setVisibility(View.GONE);
    }

    protected void showLoading() {
        findViewById(R.id.ic_loading).setVisibility(View.VISIBLE);
    }

    protected void stopLoading() {
        loading = false;
        stopFrameAnimation();
        findViewById(R.id.iv_loading).clearAnimation();
        findViewById(R.id.iv_loading).setVisibility(View.GONE);
    }

    /**
     * Draws the frame at frameIndex when the list exists, the index is in range and the frame is
     * non-null, then advances the index in every case. With 3 frames the index runs 0, 1, 2, 0.
     * With no frames nothing is drawn and the index never wraps, but the size check keeps get from
     * being called.
     */
    private void nextFrame() {
        if (DataUtils.isNotNull(frames) && frameIndex < frames.size()) {
            if (DataUtils.isNotNull(frames.get(frameIndex))) {
                // The image view is looked up once and cached for later frames.
                if (DataUtils.isNull(loadingImage)) {
                    loadingImage = getViewById(R.id.iv_loading);
                }
                loadingImage.setImageBitmap(frames.get(frameIndex));
            }
        }

        frameIndex++;
        if (frameIndex == frameCount) {
            frameIndex = 0;
        }
    }

    private io.reactivex.disposables.Disposable frameSubscription;

    protected void startFrameAnimation() {
        // Draws the first frame at once; the interval's first tick comes only after FRAME_DELAY
        // ms.
        frameIndex = 0;
        nextFrame();
        findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
        Observable.interval(FRAME_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {
                        nextFrame();
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Keeping this handle is what lets stopFrameAnimation end the interval.
                        frameSubscription = d;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Can be called repeatedly: it disposes the interval at most once and always leaves the handle
     * null.
     */
    public void stopFrameAnimation() {
        if (DataUtils.isNotNull(frameSubscription)) {
            if (!frameSubscription.isDisposed()) {
                frameSubscription.dispose();
            }
        }
        frameSubscription = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts only when loading is false and the image is still visible, which is the state
        // onPause leaves behind. hideLoading and stopLoading set the image to GONE, so a finished
        // load is not restarted.
        if (DataUtils.isNotNull(findViewById(R.id.iv_loading))) {
            if (!loading) {
                if (findViewById(R.id.iv_loading).getVisibility() == View.VISIBLE) {
                    frameIndex = 0;
                    startFrameAnimation();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing loading here is what allows onResume to restart the animation.
        loading = false;
        stopFrameAnimation();
    }

    protected void showCompleteTitleRes(@StringRes int resId) {
        showCompleteTitle(getString(resId));
    }

    protected void showCompleteTitle(String title) {
        findViewById(R.id.tv_loading_complete).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_loading_complete)).setText(title);
    }

    protected void hideLoadingComplete() {
        findViewById(R.id.ll_loading_complete).setVisibility(View.GONE);
    }

    protected void showLoadingComplete() {
        findViewById(R.id.ll_loading_complete).setVisibility(View.VISIBLE);
    }

    protected void hideCompleteTitle() {
        findViewById(R.id.tv_loading_complete).setVisibility(View.GONE);
    }

    protected void showCompleteStyledTitle(SpannableString title) {
        findViewById(R.id.tv_loading_complete).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_loading_complete)).setText(title);
    }

    protected void showCompleteButtonRes(@StringRes int resId) {
        showCompleteButton(getString(resId));
    }

    /**
     * Each call sets a new click listener, replacing the one from an earlier call.
     */
    protected void showCompleteButton(String buttonText) {
        ((Button) findViewById(R.id.btn_loading_complete)).setText(buttonText);
        findViewById(R.id.btn_loading_complete).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_loading_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCompleteButtonClick(view);
            }
        });
    }

    protected void onCompleteButtonClick(View view) {

    }

    protected void hideCompleteButton() {
        findViewById(R.id.btn_loading_complete).setVisibility(View.GONE);
    }

    protected void showTipRes(@StringRes int resId) {
        showTip(getString(resId));
    }

    protected void showTip(String tipText) {
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_tip)).setText(tipText);
    }

    protected void showCompleteIcon(@DrawableRes int resId) {
        findViewById(R.id.iv_loading_complete).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_loading_complete).setBackgroundResource(resId);
    }

    protected void hideCompleteIcon() {
        findViewById(R.id.iv_loading_complete).setVisibility(View.GONE);
    }

    /**
     * 显示两个选项
     */
    protected void showTwoOptions() {
        // Each of the two buttons forwards to its own hook, onLogisticsClick or onDollarClick.
        findViewById(R.id.rl_two).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_apple_logistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogisticsClick(view);
            }
        });
        findViewById(R.id.btn_dollar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDollarClick(view);
            }
        });
    }

    protected void showOnclickButtonRes(@StringRes int resId) {
        showOnclickButton(getString(resId));
    }

    protected void showOnclickButton(String buttonText) {
        ((Button) findViewById(R.id.btn_onclick)).setText(buttonText);
        findViewById(R.id.ll_onclick).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOnclickButtonClick(view);
            }
        });
    }

    protected void showLinkButtonRes(@StringRes int resId) {
        showLinkButton(getString(resId));
    }

    /**
     * Uses the same btn_onclick as showOnclickButton but restyles it as a link with a white
     * background; a later showOnclickButton does not undo this style.
     */
    protected void showLinkButton(String buttonText) {
        findViewById(R.id.vw_onclick_link).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btn_onclick)).setText(buttonText);
        findViewById(R.id.ll_onclick).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_onclick).setBackgroundColor(Color.WHITE);
        ((Button) findViewById(R.id.btn_onclick)).setTextColor(getResources().getColor(R.color.record_name));
        findViewById(R.id.btn_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOnclickButtonClick(view);
            }
        });
    }

    protected void showYesApply() {
        findViewById(R.id.rl_three).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_yes_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyClick(view);
            }
        });
    }

    /**
     * Sets the text only and leaves visibility unchanged.
     */
    protected void showDollarText(String dollarText) {
        ((TextView) findViewById(R.id.tv_dollar)).setText(dollarText);
    }

    protected void hideOnclickButton() {
        findViewById(R.id.ll_onclick).setVisibility(View.GONE);
    }

    /**
     * The click hooks are empty by default; subclasses override the ones for the panels they show.
     */
    protected void onApplyClick(View view) {

    }

    protected void onOnclickButtonClick(View view) {

    }

    protected void onLogisticsClick(View view) {

    }

    protected void onDollarClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // nextFrame checks the list for null, so a call after this draws nothing instead of
        // failing.
        if (DataUtils.isNotNull(frames)) {
            frames.clear();
            frames = null;
        }
    }
}
