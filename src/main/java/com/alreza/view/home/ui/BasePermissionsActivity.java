/*
 * Runs runtime permission requests as a chain. A camera grant triggers the audio request, and an
 * audio grant triggers the storage request. A storage grant initialises AppPaths and reaches
 * onPermissionsGranted through startAfterPermissions. onMediaPermissionsGranted runs once audio is
 * granted after camera. The grant flags record the results, and the permission dialog offers a
 * retry or the settings screen, depending on storageGranted.
 */
package com.alreza.view.home.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.core.lib.base.BaseApplication;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.base.presenter.MvpView;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppPaths;
import com.alreza.basics.ui.ShareTopCompatActivity;
import com.alreza.common.dialog.PermissionDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;

public abstract class BasePermissionsActivity<V extends MvpView, P extends Presenter> extends ShareTopCompatActivity<V, P> {

    public static final int REQUEST_WRITE_STORAGE = 0x69;

    public static final int REQUEST_CAMERA = 0x6A;

    public static final int REQUEST_RECORD_AUDIO = 0x6B;

    public boolean cameraGranted = false;

    public boolean storageGranted = false;

    /**
     * Cleared by subclasses while an action is in progress; enableActionButton sets it back to
     * true.
     */
    public boolean isActionEnabled = true;

    protected View actionButton;

    private PermissionDialog permissionDialog;

    public boolean audioGranted = false;

    /**
     * refresh the camera and audio permission flags
     */
    protected void checkBasicPermissions() {
        cameraGranted = checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        audioGranted = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API 23 on, it refreshes all three flags and returns true only when all three are
     * granted. Below that, runtime permissions do not exist, so every flag is set to true.
     */
    protected boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraGranted = checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            storageGranted = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            audioGranted = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            return storageGranted && cameraGranted && audioGranted;
        } else {
            cameraGranted = true;
            storageGranted = true;
            audioGranted = true;
        }
        return true;
    }

    protected void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(REQUEST_CAMERA, Manifest.permission.CAMERA);
        }
    }

    /**
     * Last step of the chain: paths are initialised before the subclass hook runs.
     */
    public void onStorageGranted() {
        storageGranted = true;
        AppPaths.init(BaseApplication.getInstance());
        startAfterPermissions();
    }

    public void onPermissionRationale() {
        showPermissionDialog();
    }

    /**
     * Next step of the chain: a camera grant triggers the audio request.
     */
    public void onCameraAllowed() {
        cameraGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        }
    }

    public void requestAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        }
    }

    public void onAudioAllowed() {
        audioGranted = true;
        // The media hook runs only if camera was granted earlier; the storage request below
        // follows either way.
        if (cameraGranted) {
            onMediaPermissionsGranted();
            LogHelper.logEvent("21001");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * By default only forwards to onPermissionsGranted; a subclass can override it to change what
     * follows the storage grant.
     */
    protected void startAfterPermissions() {
        onPermissionsGranted();
    }

    protected void onPermissionsGranted() {

    }

    protected void onMediaPermissionsGranted() {

    }

    /**
     * The dialog is built once and reused; its text is chosen again on each show. With storage
     * granted, confirm runs onPermissionsGranted again; without it, confirm re-enables the action
     * button and opens the settings screen. Dismissing also re-enables the button and runs
     * onDialogDismissed, which lets the music layer resume playback.
     */
    protected void showPermissionDialog() {
        if (DataUtils.isNull(permissionDialog)) {
            permissionDialog = new PermissionDialog(BasePermissionsActivity.this);
            permissionDialog.setOnSelectListener(new PermissionDialog.OnSelectListener() {
                @Override
                public void onConfirm() {
                    if (storageGranted) {
                        onPermissionsGranted();
                    } else {
                        enableActionButton();
                        ActivityUtils.openPermissionSettings(-1);
                    }
                }

                @Override
                public void onDismissed() {
                    enableActionButton();
                    onDialogDismissed();
                }
            });
            permissionDialog.setTitleVisible(false);
        }
        if (storageGranted) {
            permissionDialog.setContentRes(R.string.has_permissions);
            permissionDialog.setOkTextRes(R.string.get_permissions);
        } else {
            permissionDialog.setContentRes(R.string.has_permissions_setting);
            permissionDialog.setOkTextRes(R.string.go_permissions);
        }
        permissionDialog.show();
    }

    /**
     * actionButton must already be set, since it is used without a null check.
     */
    protected void enableActionButton() {
        isActionEnabled = true;
        actionButton.setEnabled(true);
    }

    protected void onDialogDismissed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissDialog(permissionDialog);
    }
}
