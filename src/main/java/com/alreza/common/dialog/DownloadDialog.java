/*
 * Downloads an update APK while showing a progress bar, then starts its installation. The
 * constructor raises the static isDownloading flag, and onCreate applies forced-upgrade mode and
 * calls startDownload. The HttpClient FileCallback feeds progress into the bar and, on success,
 * calls ActivityUtils.installApk. Every dismiss clears the static flags of this class and of
 * UpdateDialog and posts a RefreshEvent. It posts a ScrollEvent as well when installation was not
 * reached.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.LogUtil;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppPaths;
import com.alreza.basics.a.SafeDialog;
import com.alreza.basics.b.HttpClient;
import com.alreza.bean.PopupData;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;
import com.alreza.event.RefreshEvent;
import com.alreza.event.ScrollEvent;
import com.event.bus.EventBus;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class DownloadDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Update description; type 2 marks a forced upgrade, and getDownload and getVersion give the
     * request URL and the file name.
     */
    private PopupData versionInfo;

    /**
     * Set once installation has been started; dismiss skips the ScrollEvent when it is true.
     */
    private boolean isFinished = false;

    /**
     * Static so other code can see a download in progress; set in the constructor and cleared in
     * every dismiss.
     */
    public static boolean isDownloading = false;

    /**
     * Set by onSuccess so a later tap on tv_ok installs instead of showing the not-finished toast.
     */
    private boolean isDownloaded = false;

    private ProgressBar progressBar;

    private String downloadUrl;

    public DownloadDialog(@NonNull Activity context, String url, PopupData versionInfo) {
        super(context, R.style.Progress_Dialog);

        this.versionInfo = versionInfo;
        downloadUrl = url;

        isDownloading = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_download);

        progressBar = findViewById(R.id.pb_download);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // Type 2 is the forced upgrade: the dialog cannot be cancelled, and the cancel button and
        // its divider are hidden.
        if (2 == versionInfo.getType()) { // 强制升级
            setCancelable(false);
            findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            findViewById(R.id.vw_line).setVisibility(View.GONE);
        }

        startDownload();
    }

    private void startDownload() {
        // With no version info nothing is downloaded and the dialog stays as it is.
        if (DataUtils.isNull(versionInfo)) {
            return;
        }

        dismiss();

        final String path = AppPaths.downloadDir;
        // Example: version "3.2" gives update_3.2.apk in AppPaths.downloadDir; getName keeps only
        // the last path segment.
        final String fileName = new File("update_" + versionInfo.getVersion() + ".apk").getName();
        HttpClient.download(versionInfo.getDownload(), new FileCallback(path, fileName) {
            @Override
            public void onFinish() { // 请求结束时调用
                LogUtil.log("onFinish");
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) { // 请求开始时调用
                LogUtil.log("onStart");
            }

            @Override
            public void onError(Response<File> response) { // 请求失败时调用
                LogUtil.log("onError");
                ToastUtil.show(R.string.no_network);
                // On failure the user sees the no-network toast and DialogHelper receives the
                // dialog.
                DialogHelper.dismissDialog(DownloadDialog.this);
            }

            @Override
            public void onCacheSuccess(Response<File> response) { // 缓存读取成功时调用
                LogUtil.log("onCacheSuccess");
            }

            @Override
            public void onSuccess(Response<File> response) { // 请求成功时调用
                // Success installs only while the dialog is still showing; otherwise the dialog is
                // only handed to DialogHelper.
                if (isShowing()) {
                    isDownloaded = true;
                    isFinished = true;

                    // isFinished is set before dismiss so that dismiss posts only the
                    // RefreshEvent.
                    ActivityUtils.installApk(downloadUrl, 1010);
                    dismiss();
                } else {
                    DialogHelper.dismissDialog(DownloadDialog.this);
                }
            }

            @Override
            public void downloadProgress(Progress progress) {

                if (DataUtils.isNotNull(progressBar)) {
                    // fraction runs from 0 to 1 and is scaled by 100, e.g. 0.427 becomes 42, with
                    // the cast dropping the decimals.
                    progressBar.setProgress((int) (progress.fraction * 100f));
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears UpdateDialog's static showing flag together with this class's download flag.
        UpdateDialog.isShowing = false;

        isDownloading = false;

        // A dismissal without installation, such as cancel or an error, also posts a ScrollEvent.
        if (!isFinished) {
            EventBus.getDefault().post(new ScrollEvent());
        }

        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_ok:
                if (isDownloaded) {
                    isFinished = true;
                    ActivityUtils.installApk(downloadUrl, 1010);

                    dismiss();
                }
                else {
                    // In a forced upgrade the dialog stays open and only the toast appears. For
                    // other types it closes and then shows the download-not-finished toast.
                    if (2 != versionInfo.getType()) { // 强制升级
                        dismiss();
                    }

                    ToastUtil.show(R.string.download_no_over);
                }

                break;
        }
    }
}
