/*
 * Prompts the user to update the app using version data from a PopupData, and starts the download
 * or install when the update button is pressed. The static isShowing flag is set by show and
 * cleared on cancel, by the later button and in each branch of startDownload. startDownload sets
 * it back to true after opening a DownloadDialog. Type 2 in the popup data makes the dialog
 * non-cancelable and hides the later button. Every click ends in dismiss, which posts a
 * ScrollEvent unless update was pressed and may post a RefreshEvent while resetting the
 * ActivityDialog flag.
 */
package com.alreza.common.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.FileUtils;
import com.alreza.app.AppPaths;
import com.alreza.basics.a.SafeDialog;
import com.alreza.bean.PopupData;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.event.RefreshEvent;
import com.alreza.event.ScrollEvent;

import java.io.File;

public class UpdateDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Static, so it reflects the most recent UpdateDialog anywhere in the app rather than this
     * instance.
     */
    public static boolean isShowing = false;
    private TextView contentView;
    /**
     * Set only by the update button; dismiss reads it to skip posting ScrollEvent when the update
     * path was taken.
     */
    private boolean updateClicked = false;
    /**
     * 更新弹窗相关
     */
    private PopupData versionInfo;
    private String content;
    private boolean forceUpdate = false;

    public UpdateDialog(@NonNull Activity context, PopupData info, String content, boolean forceUpdate) {
        super(context, R.style.Progress_Dialog);
        this.versionInfo = info;
        this.content = content;
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        contentView = findViewById(R.id.tv_content);
        contentView.setText(content);
        findViewById(R.id.iv_go_update).setOnClickListener(this);
        findViewById(R.id.tv_again).setOnClickListener(this);
        // Type 2 leaves the update button as the only way out: back presses and outside taps no
        // longer cancel, and the later button is hidden but still takes up its space.
        if (2 == versionInfo.getType()) {
            setCancelable(false);
            findViewById(R.id.tv_again).setVisibility(View.INVISIBLE);
        } else {
            // Cancelable dialogs clear the flag before dismissing, so a back press leaves
            // isShowing false.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isShowing = false;
                    UpdateDialog.this.dismiss();
                }
            });
        }
    }

    private void showPermissionDialog() {
        // Built on the top activity from ActivityStack rather than on this dialog's context, so it
        // attaches to whatever screen is in front.
        SelectDialog dialog = new SelectDialog(ActivityStack.getInstance().getTopActivity());
        dialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
            @Override
            public void onConfirm() {
                // Opens the settings screen with request code 1010 and closes the update dialog.
                ActivityUtils.openPermissionSettings(1010);
                UpdateDialog.this.dismiss();
                isShowing = false;
            }

            @Override
            public void onDismissed() {
                // Closing the permission prompt without confirming shows the update dialog again,
                // and show sets isShowing back to true.
                UpdateDialog.this.show();
            }
        });
        dialog.setTitleVisible(false);
        dialog.setContentRes(R.string.has_permissions_update);
        dialog.setOkTextRes(R.string.go_permissions);
        dialog.show();
    }

    private void startDownload() {
        // Storage permission is checked on the application instance; without it the flow goes to
        // the permission prompt and never touches the file.
        if (BaseApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            isShowing = false;
            showPermissionDialog();
        } else {
            // For example, version 2.1.0 gives update_2.1.0.apk inside AppPaths.apkDir, so each
            // version has its own file and a download for one version is not picked up for
            // another.
            final String savePath = AppPaths.apkDir + "/update_" + versionInfo.getVersion() + ".apk";//文件保存路径

            File file = new File(savePath);
            if (file.exists()) {
                //文件存在 则判断是否是需要的安装文件
                if (FileUtils.isSameAppApk(savePath)) {
                    //是需要的文件,开始执行安装
                    isShowing = false;
                    ActivityUtils.installApk(savePath, 1010);//安装APK
                } else {
                    //不是需要的文件,则需要重新下载
                    isShowing = false;
                    new DownloadDialog(ActivityStack.getInstance().getTopActivity(), savePath, versionInfo).show();
                    // The flag is cleared before show and set again right after, so it ends true
                    // once the download dialog is open.
                    isShowing = true;
                }
            } else {
                //文件不存在执行下载
                isShowing = false;
                new DownloadDialog(ActivityStack.getInstance().getTopActivity(), savePath, versionInfo).show();
                isShowing = true;
            }
        }
    }


    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // ScrollEvent is posted only when the dialog closes without the update button, such as
        // after the later button or a cancel.
        if (!updateClicked) {
            com.event.bus.EventBus.getDefault().post(new ScrollEvent());
        }
        // Resets the ActivityDialog flag whenever it was set, and posts RefreshEvent only if
        // DownloadDialog reports no download in progress.
        if (ActivityDialog.isActivityDialogShowing) {
            ActivityDialog.isActivityDialogShowing = false;
            if (!DownloadDialog.isDownloading) {
                com.event.bus.EventBus.getDefault().post(new RefreshEvent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_update:
                LogHelper.logEvent("16013");
                updateClicked = true;
                startDownload();
                break;
            case R.id.tv_again:
                isShowing = false;
                LogHelper.logEvent("16012");
                break;
        }
        // Every button press ends here, so the dialog closes after both the update path and the
        // later button.
        dismiss();
    }
}
