/*
 * Splash screen that stays up for a fixed delay, requests a promotional image through the
 * presenter and then moves on once. It either finishes back to an earlier activity or launches the
 * main screen. The background countdown, the skip button and a restart all call jumpToNext, whose
 * pendingJump flag lets only the first call navigate. Ad load and click times are recorded so the
 * playback reports can carry the load duration and the time to click.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.core.lib.base.BaseApplication;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.TimeUtils;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.AppBaseCompatActivity;
import com.alreza.bean.Options;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LinkRouter;
import com.alreza.common.util.RxHelper;
import com.alreza.dashen.R;
import com.alreza.event.OrderEvent;
import com.alreza.view.assist.api.PromotePresenter;
import com.alreza.view.assist.contract.DataView;
import com.alreza.view.home.ui.MainActivity;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import io.reactivex.FlowableEmitter;

public class SplashActivity extends AppBaseCompatActivity implements View.OnClickListener, DataView {
	/**
	 * Static, so the statistics startup and user refresh in initLayout happen only for the first
	 * splash in a process; initListeners clears it after that first run.
	 */
	private static boolean firstLaunch = true;
	/**
	 * Time the background countdown sleeps before calling jumpToNext: 5 × 1000 = 5000 ms.
	 */
	private static int splashDelayMillis = 5 * 1000;
	private static int countdownSeconds = 5;
	private boolean pendingJump = true;
	private Options adInfo;
	private boolean adClicked = false;
	private long loadStartTime;
	private long loadEndTime;
	/**
	 * Holds the ad image URL and then the landing link; filled in showData and sent with both
	 * playback reports.
	 */
	private String[] adUrls = new String[2];

	@Override
	protected Presenter createPresenter() {
		return newPromotePresenter();
	}

	public static void start(Activity context) {
		ActivityUtils.startActivity(context, SplashActivity.class, null, false);
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
	protected void initLayout(Bundle savedInstance) {
		try {
			// Blocks the calling thread for 300 ms before the theme and layout are set.
			Thread.sleep(300);
		} catch (Exception ignored) {

		}

		setTheme(R.style.BaseAppTheme_NoActionBar_SwipeBack);

		setContentView(R.layout.activity_splash);

		findViewById(R.id.tv_skip).setOnClickListener(this);
		findViewById(R.id.iv_splash).setOnClickListener(this);

		if (firstLaunch) {
			//腾讯统计初始化
			try {
				StatService.startStatService(BaseApplication.getInstance(), getString(R.string.tx_key), "3.3.0");
				StatConfig.setInstallChannel(ChannelHelper.getChannelName());
			} catch (Exception ignored) {

			}

			//刷新用户信息
			if (DataUtils.isNotNull(AppSettings.getTokenData())) {
				// User info is refreshed only when a token is stored.
				ApiService.fetchUserInfo(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_splash:
				// adClicked limits the link opening and click report to once per screen, and taps
				// before any ad arrives do nothing.
				if (!adClicked && DataUtils.isNotNull(adInfo)) {
					adClicked = true;
					//打开链接
					LinkRouter.openLink(adInfo.getOe(), adInfo.getLp(), this);
					((PromotePresenter) getPresenter()).pingUrls(adInfo.getUu());

					long currentTime = TimeUtils.currentTimeMillis();

					// For example, a load starting at 1000 and ending at 1800 with a click at 4800
					// reports a load time of 800 and a time to click of 3000 ms. The last argument
					// is 1 here and 2 in the load report.
					ApiService.reportAdPlayback(
						currentTime,
						loadStartTime,
						(int) (loadEndTime - loadStartTime),
						(int) (currentTime - loadEndTime),
						adUrls,
						1,
						2,
						1
					);
				}

				break;
			case R.id.tv_skip:
				jumpToNext();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!pendingJump) {
			jumpToNext();
		}
	}

	@Override
	protected void initListeners() {
		startCountdown();
		subscribeEvents();

		if (!adClicked) {
			loadStartTime = TimeUtils.currentTimeMillis();
			((PromotePresenter) getPresenter()).reportPromote();
		}

		firstLaunch = false;
	}

	@Override
	protected void onResultEvent(BaseModel baseModel) {
		if (baseModel instanceof OrderEvent) {
			finish();
		}
	}

	private void startCountdown() {
		new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
			@Override
			public void onEmit(FlowableEmitter emitter) throws Exception {
				Thread.sleep(splashDelayMillis);

				emitter.onComplete();
			}

			@Override
			public void onComplete() {
				jumpToNext();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning to this screen after it was stopped moves on at once; the flag makes this call
		// do nothing if a jump already happened.
		jumpToNext();
	}

	@Override
	public void handleBackPressed(int resultCode, KeyEvent event) {

	}

	/**
	 * Kept separate from createPresenter so a subclass can supply another PromotePresenter.
	 */
	protected PromotePresenter newPromotePresenter() {
		return new PromotePresenter();
	}

	/**
	 * synchronized covers the flag check and clear together, so only one of the callers navigates.
	 */
	private synchronized void jumpToNext() {
		if (pendingJump) {
			pendingJump = false;

			// More than one activity on the stack means this splash was opened over another
			// screen, so it just returns RESULT_OK to that screen.
			if (1 < ActivityStack.getInstance().getSize()) {
				ActivityUtils.finishWithResult(this, Activity.RESULT_OK, null);
			} else {
				MainActivity.launch(this, false);
			}
		}
	}

	@Override
	public void showData(Options options) {
		// Responses without an image URL are ignored, which leaves adInfo null so the splash image
		// does nothing when tapped.
		if (DataUtils.isNotEmpty(options.getPc())) {
			loadEndTime = TimeUtils.currentTimeMillis();
			adUrls[0] = options.getPc();
			adUrls[1] = options.getLp();

			// Load report: the time to click is 0 and the final argument is 2.
			ApiService.reportAdPlayback(
				TimeUtils.currentTimeMillis(),
				loadStartTime,
				(int) (loadEndTime - loadStartTime),
				0,
				adUrls,
				1,
				2,
				2
			);

			adInfo = options;
			ImageLoader.loadRaw(this, options.getPc(), (ImageView) findViewById(R.id.iv_splash));
		}
	}
}
