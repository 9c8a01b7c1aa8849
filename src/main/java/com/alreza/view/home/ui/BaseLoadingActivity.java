/*
 * Runs the room loading screen with two frame animations built from the application's loading
 * bitmaps: one on iv_loading and one on the loading overlay. Each animation is advanced every 30
 * ms on the main thread by its own RxJava interval. initListeners starts both, then after one
 * second either finishes loading or, when the room's screenshots lack an expected entry, stops the
 * overlay animation and shows the maintenance state. With needFail, showLoading also arms a
 * ten-second watchdog that switches to maintenance and asks the presenter about each camera still
 * lacking a screenshot.
 */
package com.alreza.view.home.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.base.BaseApplication;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.core.lib.util.LogUtil;
import com.alreza.app.DollApplication;
import com.alreza.basics.a.ListDataView;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.util.RxHelper;
import com.alreza.dashen.R;
import com.alreza.bean.RoomDetail;
import com.alreza.view.home.presenter.RoomPresenter;

import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseLoadingActivity<V extends ListDataView, P extends Presenter>
        extends BaseMusicActivity<V, P> {
	/**
	 * Tick period for both animations; at 30 ms, a sequence of 12 frames loops every 360 ms.
	 */
	public static final int FRAME_INTERVAL_MS = 30;

	protected RoomDetail room;
	protected boolean isStartLoading;
	protected boolean isAnimating;
	/**
	 * Copy of the application's loading frames, shared by both animations and cleared in
	 * onDestroy.
	 */
	private List<Bitmap> bitmaps;
	private int iconIndex;
	/**
	 * Overlay frame index into bitmaps; it wraps to 0 on reaching bitmapCount.
	 */
	private int frameIndex;
	private int bitmapCount;
	/**
	 * Non-null while the icon animation runs; disposeSubscription returns null, so the field is
	 * cleared in the same assignment.
	 */
	private Disposable iconDisposable;
	private ImageView iconImage;
	protected ImageView mainImage;
	protected ImageView secondImage;

	/**
	 * When loading finishes, 0 shows mainImage and 1 shows secondImage; any other value hides
	 * both.
	 */
	protected int displayMode = 0;

	protected ImageView loadingImage;
	protected TextView loadingText;
	protected View loadingLayer;
	private Disposable frameDisposable;

	protected boolean isFirstScreenshotDone = false;
	protected boolean isSecondScreenshotDone = false;
	protected boolean hasScreenshots = false;
	/**
	 * The watchdog reports cameraIds[0] and, if present, cameraIds[1], matching the first and
	 * second screenshot flags.
	 */
	protected int[] cameraIds;
	/**
	 * Set in onDestroy; the watchdog thread reads it so it stops acting on a destroyed screen.
	 */
	private boolean isDestroyed = false;

	/**
	 * Hook that runs just before the maintenance state is shown from the watchdog or from onPause.
	 */
	protected void onLoadingFailed() {
	}

	/**
	 * Hides the overlay and stops its animation; the icon animation keeps running.
	 */
	protected void hideLoading() {
		LogUtil.log("BaseLoadingActivity", "hideStartLoading");
		loadingText.setVisibility(View.GONE);
		loadingLayer.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		frameDisposable = disposeSubscription(frameDisposable);
	}

	/**
	 * Does nothing once the first screenshot is done. needFail gives a transparent background and
	 * arms the watchdog; otherwise the clear_cache color is used and no timeout applies.
	 */
	protected void showLoading(final boolean needFail) {
		if (!isFirstScreenshotDone) {
		} else {
			return;
		}

		if (needFail) {
			loadingLayer.setBackgroundColor(Color.TRANSPARENT);
		} else {
			loadingLayer
					.setBackgroundColor(getResources().getColor(R.color.clear_cache));
		}

		frameIndex = 0;
		loadingLayer.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.loading_game);
		loadingText.setTextColor(Color.WHITE);
		startFrameTimer();
		if (needFail) {
			// After 10 s on a background thread, switches to maintenance only if the overlay is
			// still visible, so a hideLoading in between cancels that step.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(10 * 1000);
						if (!isDestroyed) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loadingLayer.getVisibility() == View.VISIBLE && !isDestroyed) {
										frameDisposable = disposeSubscription(frameDisposable);
										onLoadingFailed();
										showMaintenance();
									}
								}
							});
							// This step is not gated on overlay visibility. It needs a live screen
							// and GameActivity on top, and reports each camera only while its
							// screenshot flag is still false.
							if (!isDestroyed && getPresenter() instanceof RoomPresenter) {
								if (DataUtils.isNotNull(room) && DataUtils.isNotNull(cameraIds)) {
									if (ActivityStack.getInstance()
											.getTopActivity()
											.getClass()
											.equals(GameActivity.class)) {
										if (!isFirstScreenshotDone && cameraIds.length > 0 && !isDestroyed) {
											LogUtil.log("一号摄像头报警");
											((RoomPresenter) getPresenter()).loadVideoDelay(
													room.getId(),
													cameraIds[0]);
										}

										if (!isSecondScreenshotDone && 1 < cameraIds.length && !isDestroyed) {
											LogUtil.log("二号摄像头报警");
											((RoomPresenter) getPresenter()).loadVideoDelay(
													room.getId(),
													cameraIds[1]);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// do nothing
					}
				}
			}.start();
		}
	}

	/**
	 * Only the flag changes here; the timers are not touched.
	 */
	protected void pauseAnimation() {
		isAnimating = false;
	}

	protected void resumeAnimation() {
		isAnimating = true;
		frameIndex = 0;
	}

	/**
	 * Draws the current overlay frame when the index is in range and the frame exists, then
	 * advances. Example: with 12 frames the index runs 0 through 11 and returns to 0; with no
	 * frames it only grows and nothing is drawn.
	 */
	private void updateFrame() {
		if (DataUtils.isNotNull(bitmaps) &&
				frameIndex < bitmaps.size() &&
				DataUtils.isNotNull(bitmaps.get(frameIndex)) &&
				DataUtils.isNotNull(loadingImage)) {
			loadingImage.setImageBitmap(bitmaps.get(frameIndex));
		}

		++frameIndex;
		if (frameIndex == bitmapCount) {
			frameIndex = 0;
		}
	}

	/**
	 * Starts only when no overlay timer is active. It draws frame 0 at once, because the interval
	 * first fires after 30 ms.
	 */
	private void startFrameTimer() {
		if (null == frameDisposable) {
			frameIndex = 0;
			updateFrame();
			Observable.interval(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {
						@Override
						public void onSubscribe(@NonNull Disposable d) {
							// Stored so that hideLoading, the screenshot check, the watchdog and
							// onPause can stop this timer.
							frameDisposable = d;
						}

						@Override
						public void onNext(@NonNull Object o) {
							onFrameTick((Long) o);
						}

						@Override
						public void onError(@NonNull Throwable e) {}

						@Override
						public void onComplete() {}

						public void onFrameTick(@NonNull Long t) {
							updateFrame();
						}
					});
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
		findViewById(R.id.ic_loading).setVisibility(View.VISIBLE);

		isStartLoading = true;
		bitmaps = new ArrayList<>();
		bitmaps.addAll(DollApplication.getApp().getLoadingFrames());
		bitmapCount = bitmaps.size();
		iconIndex = 0;
		startIconTimer();

		showLoading(false);

		// After a one-second wait, a room with screenshots shows maintenance when key "1" is
		// missing while the first is not done, or key "2" while the second is not done. Otherwise,
		// or with no room or no screenshots, loading finishes.
		new RxHelper<Object>().subscribeBuffered(new SimpleSubscriber() {
			@Override
			public void onEmit(FlowableEmitter emitter) throws Exception {
				Thread.sleep(1000);
				emitter.onComplete();
			}

			@Override
			public void onComplete() {
				LogUtil.log("开房加载动画");
				if (DataUtils.isNotNull(room) &&
						DataUtils.isNotEmpty(room.getScreenshots())) {
					hasScreenshots = true;
					LogUtil.log("新版推流");
					if (!isFirstScreenshotDone && !room.getScreenshots().containsKey("1") ||
							!isSecondScreenshotDone && !room.getScreenshots().containsKey("2")) {
						// Stopping the overlay timer first keeps it from drawing over the
						// maintenance image.
						frameDisposable = disposeSubscription(frameDisposable);
						// 出异常显示机器维护
						showMaintenance();
					} else {
						finishLoading();
					}
				} else {
					finishLoading();
				}
			}
		});
	}

	/**
	 * Hides the overlay. Then, only while resumeMusicOnResume is false, it picks the visible image
	 * by displayMode and sets that flag, so the choice is made once.
	 */
	private void finishLoading() {
		hideLoading();
		if (!resumeMusicOnResume) {
			mainImage.setVisibility(0 == displayMode ? View.VISIBLE : View.GONE);
			secondImage.setVisibility(1 == displayMode ? View.VISIBLE : View.GONE);
			resumeMusicOnResume = true;
		}
	}

	/**
	 * Does not stop the overlay timer itself; callers dispose it first, since a running timer
	 * would replace the no_net image with loading frames.
	 */
	protected void showMaintenance() {
		loadingLayer.setVisibility(View.VISIBLE);
		loadingImage.setImageResource(R.drawable.no_net);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.maintenance_medium);
		loadingText.setTextColor(BaseApplication.getInstance()
				.getResources().getColor(
						R.color.record_coin));
		loadingLayer.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Ends the icon animation, hides both loading views and rewinds the overlay frame index.
	 * cancelLoading does the same but leaves the views visible.
	 */
	protected void stopLoading() {
		isStartLoading = false;
		iconDisposable = disposeSubscription(iconDisposable);
		findViewById(R.id.iv_loading).setVisibility(View.GONE);
		findViewById(R.id.ic_loading).setVisibility(View.GONE);
		resumeAnimation();
	}

	protected void cancelLoading() {
		isStartLoading = false;
		iconDisposable = disposeSubscription(iconDisposable);
		resumeAnimation();
	}

	private void updateIconFrame() {
		if (DataUtils.isNotNull(bitmaps) &&
				iconIndex < bitmaps.size() &&
				DataUtils.isNotNull(bitmaps.get(iconIndex))) {
			if (DataUtils.isNull(iconImage)) {
				iconImage = getViewById(R.id.iv_loading);
			}

			iconImage.setImageBitmap(bitmaps.get(iconIndex));
		}

		++iconIndex;
		if (iconIndex == bitmapCount) {
			iconIndex = 0;
		}
	}

	private void startIconTimer() {
		iconIndex = 0;
		updateIconFrame();
		Observable.interval(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						iconDisposable = d;
					}

					@Override
					public void onNext(@NonNull Object o) {
						onIconTick((Long) o);
					}

					@Override
					public void onError(@NonNull Throwable e) {}

					@Override
					public void onComplete() {}

					public void onIconTick(@NonNull Long t) {
						updateIconFrame();
					}
				});
	}

	/**
	 * Disposes the subscription if it is still active and always returns null, so callers can
	 * write field = disposeSubscription(field).
	 */
	private Disposable disposeSubscription(Disposable subscription) {
		if (DataUtils.isNotNull(subscription) && !subscription.isDisposed()) {
			subscription.dispose();
		}

		return null;
	}

	/**
	 * Marks the screen destroyed for the watchdog and releases the frames; both draw methods then
	 * skip drawing because bitmaps is null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		if (DataUtils.isNotNull(bitmaps)) {
			bitmaps.clear();
			bitmaps = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isLaunchingActivity) {
			if (!isStartLoading) {
				if (findViewById(R.id.iv_loading).getVisibility() == View.VISIBLE) {
					iconIndex = 0;
				}
			}

			if (isAnimating) {
				if (loadingText.getVisibility() != View.VISIBLE) {
					frameIndex = 0;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isLaunchingActivity) {
			isStartLoading = false;
			iconDisposable = disposeSubscription(iconDisposable);
			frameDisposable = disposeSubscription(frameDisposable);
			if (loadingLayer.getVisibility() == View.VISIBLE) {
				onLoadingFailed();
				showMaintenance();
			}
		}
	}
}
