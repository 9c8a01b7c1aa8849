/*
 * Plays a frame-by-frame loading animation by swapping bitmaps in the iv_loading image every
 * FRAME_DELAY_MS on the main thread. initListeners copies the app's preloaded frames and starts
 * the animation; hideLoading, hideLoadingIcon and onPause stop it. isLoading stays true only from
 * initListeners until the first stop or pause, which keeps the first onResume from starting a
 * second timer and lets later resumes restart the animation only while the image is still visible.
 */
package com.alreza.basics.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.app.DollApplication;
import com.alreza.dashen.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class LoadingActivity<V extends MvpView, P extends Presenter> extends TopCompatActivity<V, P> implements
        MvpView {

    /**
     * At 30 ms per frame the animation runs at about 33 frames per second; a 10-frame cycle lasts
     * 300 ms.
     */
    public static final int FRAME_DELAY_MS = 30;//图片刷新的间隔

    private List<Bitmap> frames;//图片集合
    /**
     * Captured once at init and used as the wrap point in showNextFrame.
     */
    private int frameCount;
    private int currentFrame;
    private ImageView loadingImage;
    /**
     * Handle of the running interval; null when no animation runs, so stopFrameAnimation can be
     * called repeatedly.
     */
    private Disposable frameDisposable;//动画订阅
    private boolean isLoading;

    @Override
    protected void initListeners() {
        super.initListeners();

        //初始化标记
        isLoading = true;
        //实例化
        frames = new ArrayList<>();
        // Copied into a new list, so clearing frames in onDestroy leaves the application's own
        // list intact.
        frames.addAll(DollApplication.getApp().getLoadingFrames());
        frameCount = frames.size();
        currentFrame = 0;
        //图片切换
        startFrameAnimation();
    }

    /**
     * Unlike hideLoadingIcon this also hides ic_loading; since iv_loading ends up GONE, onResume
     * will not restart the animation.
     */
    protected void hideLoading() {
        isLoading = false;

        stopFrameAnimation();
        //全部停止
        findViewById(R.id.iv_loading).clearAnimation();
        findViewById(R.id.iv_loading).setVisibility(View.GONE);
        findViewById(R.id.ic_loading).setVisibility(View.GONE);
    }

    protected void showLoadingIcon() {
        findViewById(R.id.ic_loading).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingIcon() {
        isLoading = false;

        stopFrameAnimation();

        findViewById(R.id.iv_loading).clearAnimation();
        findViewById(R.id.iv_loading).setVisibility(View.GONE);
    }

    private void showNextFrame() {
        // The bounds and null checks skip drawing a missing bitmap while the counter still
        // advances. The ImageView is looked up once and cached.
        if (DataUtils.isNotNull(frames) && currentFrame < frames.size() && DataUtils.isNotNull(frames.get(currentFrame))) {
            if (DataUtils.isNull(loadingImage)) {
                loadingImage = getViewById(R.id.iv_loading);
            }

            loadingImage.setImageBitmap(frames.get(currentFrame));
        }
        //下一帧
        currentFrame++;
        // Wraps back to the first frame: with frameCount 3, currentFrame runs 0, 1, 2, 0.
        if (currentFrame == frameCount) {
            currentFrame = 0;
        }
    }

    //动画切换
    protected void startFrameAnimation() {
        currentFrame = 0;
        // Shows the first frame at once, since interval emits its first tick only after one 30 ms
        // delay.
        showNextFrame();
        findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);//显示

        // Ticks are moved to the main thread because showNextFrame touches the ImageView; the
        // subscription is saved in onSubscribe so stopFrameAnimation can cancel it.
        Observable.interval(FRAME_DELAY_MS, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onNext(@NonNull Long aLong) {
                //动画切换显示
                showNextFrame();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                //保存订阅
                frameDisposable = d;
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    //停止动画
    public void stopFrameAnimation() {
        if (DataUtils.isNotNull(frameDisposable) && !frameDisposable.isDisposed()) {
            frameDisposable.dispose();
        }

        frameDisposable = null;
    }

    @Override
    public void onResume() {
        super.onResume();


        if (!isLoading && findViewById(R.id.iv_loading).getVisibility() == View.VISIBLE) {
            currentFrame = 0;
            //动画切换
            startFrameAnimation();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        //停止动画切换

        isLoading = false;

        // Stops the timer while the page is not visible; clearing isLoading lets onResume restart
        // it if iv_loading is still shown.
        stopFrameAnimation();
    }

    protected void hideButton(){
        findViewById(R.id.btn_onclick).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling frames makes showNextFrame's null check skip drawing if it runs afterwards.
        if (DataUtils.isNotNull(frames)) { //清空图片list
            frames.clear();
            frames = null;
        }

    }
}
