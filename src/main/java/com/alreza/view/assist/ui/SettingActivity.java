/*
 * Settings screen: it wires a set of CommonView rows to click handling and preference switches,
 * measures the app cache directory in the background and lets the user clear it along with WebView
 * data. The cache size is shared between the background measurement and the clear flow. The
 * calculating flag blocks clearing until a size is known, and a finished clear starts a new
 * measurement. Logout clears the stored sign-in, user, token and user type before opening the
 * login screen.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.FileUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.ApiService;
import com.alreza.app.AppPaths;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.util.AppVersionHelper;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.common.util.RxHelper;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.LoginActivity;

import io.reactivex.FlowableEmitter;

import java.io.File;

public class SettingActivity extends TopCompatActivity implements View.OnClickListener {
	public static void start(Activity context) {
		ActivityUtils.startActivity(context, SettingActivity.class, null, false);
	}

	private WebView webView;
	private ProgressDialog progressDialog;
	private SelectDialog confirmDialog;
	/**
	 * Starts true, so a tap on clear-cache before the first measurement finishes shows the
	 * calculating message instead of acting on the initial zero.
	 */
	private boolean calculating = true;
	/**
	 * Size in kilobytes as returned by getFileSizeKb. It is multiplied by 1024 for display and
	 * compared with exactly zero to decide whether there is anything to clear.
	 */
	private double cacheSize = 0d;

	@Override
	protected Presenter createPresenter() {
		return null;
	}

	@Override
	protected void initLayout(Bundle savedInstance) {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initViews() {
		setTitleRes(R.string.setting);
		setLeftButton(R.drawable.nav_back);
		findViewById(R.id.tv_about_me).setOnClickListener(this);
		findViewById(R.id.tv_authorise).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_clear_cache).setOnClickListener(this);
		findViewById(R.id.tv_help).setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		((CommonView) findViewById(R.id.tv_clear_cache)).setTitle(getString(R.string.clear_cache));
		((CommonView) findViewById(R.id.tv_clear_cache)).showShortIcon();

		((CommonView) findViewById(R.id.tv_about_me)).setTitle(getString(R.string.about_me));
		((CommonView) findViewById(R.id.tv_about_me)).showLongIcon();
		// The about row gets a dot only while an update is reported. Tapping the row hides the dot
		// and saves the latest version.
		if (AppVersionHelper.needsUpdate()) {
			((CommonView) findViewById(R.id.tv_about_me)).showDot();
		}

		((CommonView) findViewById(R.id.tv_authorise)).setTitle(getString(R.string.app_authorise));
		((CommonView) findViewById(R.id.tv_authorise)).showShortIcon();
		((CommonView) findViewById(R.id.tv_background_music)).setTitle(getString(R.string.background_music));
		((CommonView) findViewById(R.id.tv_background_music)).setSwitchChecked(AppSettings.isBackgroundMusic(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Each switch persists its new state at once through AppSettings, and its initial
				// checked state is read from the same setting.
				AppSettings.setBackgroundMusic(isChecked);
			}
		});
		((CommonView) findViewById(R.id.tv_background_music)).showShortIcon();
		((CommonView) findViewById(R.id.tv_sound)).setTitle(getString(R.string.sound_effect));
		((CommonView) findViewById(R.id.tv_sound)).setSwitchChecked(AppSettings.isSound(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				AppSettings.setSound(isChecked);
			}
		});
		((CommonView) findViewById(R.id.tv_sound)).showShortIcon();
		findViewById(R.id.tv_live_stream).setVisibility(View.GONE);
		((CommonView) findViewById(R.id.tv_vibration)).setTitle(getString(R.string.vibration));
		((CommonView) findViewById(R.id.tv_vibration)).setSwitchChecked(AppSettings.isJarring(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				AppSettings.setJarring(isChecked);
			}
		});
		((CommonView) findViewById(R.id.tv_vibration)).showShortIcon();
		((CommonView) findViewById(R.id.tv_help)).setTitle(getString(R.string.new_people_help));
		((CommonView) findViewById(R.id.tv_help)).showShortIcon();

		// Measurement starts last, after all rows are set up, because its completion writes into
		// the clear-cache row.
		loadCacheSize();
	}

	private void loadCacheSize() {
		// Reset before every run, so clearCache refuses while the measurement that follows a clear
		// is still in progress.
		calculating = true;

		new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
			@Override
			public void onEmit(FlowableEmitter emitter) throws Exception {
				// The size is stored in the field rather than emitted, and onComplete reads it
				// back from cacheSize.
				cacheSize = FileUtils.getFileSizeKb(new File(AppPaths.cacheDir));

				emitter.onComplete();
			}

			@Override
			public void onComplete() {
				((CommonView) findViewById(R.id.tv_clear_cache)).setAction(FileUtils.formatSize(cacheSize * 1024));

				calculating = false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_authorise:
				// The authorise row only closes this screen with RESULT_OK and leaves the caller
				// to act on the result.
				ActivityUtils.finishWithResult(this, Activity.RESULT_OK, null);
				break;
			case R.id.tv_help:
				LogHelper.logEvent("16016");

				UserAgreementActivity.startWithUrl(this, UserAgreementActivity.newBeeTipsUrl);
				break;
			case R.id.tv_about_me:
				LogHelper.logEvent("16005");
				((CommonView) findViewById(R.id.tv_about_me)).hideDot();
				AppVersionHelper.saveLatestVersion();
				AboutMeActivity.open(this);
				break;
			case R.id.btn_back:

				// Local account state is cleared right after the logout call, and the user type is
				// reset to -1.
				ApiService.logout();
				AppSettings.setSignIn(null);
				AppSettings.setUserData(null);
				AppSettings.setTokenData(null);
				AppSettings.setUserType(-1);

				LoginActivity.startLogin(this);
				break;
			case R.id.tv_clear_cache:
				clearCache();
				break;
		}
	}

	private void clearCache() {
		// There are three outcomes: still measuring shows a toast, an exact zero size shows an
		// empty-cache toast, and any other size opens the confirmation dialog.
		if (calculating) {
			ToastUtil.show(R.string.calculating_buffer);
		} else {
			if (0D == cacheSize) {
				ToastUtil.show(R.string.cache_empty);
			} else {
				// The dialog and its listener are built once and reused on later taps.
				if (DataUtils.isNull(confirmDialog)) {
					confirmDialog = new SelectDialog(this);
					confirmDialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
						@Override
						public void onDismissed() {
						}

						@Override
						public void onConfirm() {
							// Clearing runs inside this callback, between showing and dismissing
							// the progress dialog. It then measures again, which sets calculating
							// until the new size arrives.
							progressDialog = DialogHelper.showDialog(SettingActivity.this, progressDialog, R.string.clear_cache_ing);

							FileUtils.clearDirRecursive(AppPaths.cacheDir);

							DialogHelper.dismissDialog(progressDialog);

							ToastUtil.show(R.string.clear_all_cache_successfully);

							loadCacheSize();
						}
					});
					confirmDialog.setTitleVisible(false);
					confirmDialog.setContentRes(R.string.settings_are_you_sure);
				}
				confirmDialog.show();
			}
			// This WebView cleanup sits outside the size check. It runs on every tap once the size
			// is known, including when the cache is empty, and it does not wait for the dialog's
			// answer.
			try {
				if (DataUtils.isNull(webView)) {
					// The WebView is created lazily only to reach its settings, history and form
					// data, and it is kept in the field for later taps.
					webView = new WebView(this);
				}
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				//清空数据库缓存
				deleteDatabase("webview.db");
				deleteDatabase("webviewCache.db");
				File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/" + "webviewCache");
				File webcacheDir = new File(getFilesDir().getAbsolutePath() + "/" + "webcache");
				// 删除webview 缓存目录
				if (webviewCacheDir.exists()) {
					FileUtils.deleteFile(getCacheDir().getAbsolutePath() + "/" + "webviewCache");
				}
				// 删除webview 缓存 缓存目录
				if (webcacheDir.exists()) {
					FileUtils.deleteFile(getFilesDir().getAbsolutePath() + "/" + "webcache");
				}
				webView.clearHistory();
				webView.clearFormData(); // 清除自动完成填充的表单数据
				getCacheDir().delete();
			} catch (Exception e) {
				// An exception in any cleanup step is only printed, and the steps after it are
				// skipped.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either dialog may still be null here if it was never shown.
		DialogHelper.dismissDialog(progressDialog);
		DialogHelper.dismissDialog(confirmDialog);
	}
}
