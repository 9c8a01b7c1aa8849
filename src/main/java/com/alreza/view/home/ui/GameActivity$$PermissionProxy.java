/*
 * Routes permission results for GameActivity by request code to its annotated methods. A camera
 * denial leads to the audio request, an audio denial to the storage request, and unknown codes are
 * ignored.
 */
package com.alreza.view.home.ui;

import com.zhy.m.permission.PermissionProxy;

public class GameActivity$$PermissionProxy implements PermissionProxy<GameActivity> {

    @Override
    public void denied(GameActivity object, int requestCode) {
        switch (requestCode) {
        case GameActivity.REQUEST_WRITE_STORAGE:
            object.onPermissionRationale();
            break;
        case GameActivity.REQUEST_CAMERA:
            object.requestAudioPermission();
            break;
        case GameActivity.REQUEST_RECORD_AUDIO:
            object.requestStoragePermission();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every request code.
        return false;
    }

    @Override
    public void grant(GameActivity object, int requestCode) {
        switch (requestCode) {
        case GameActivity.REQUEST_WRITE_STORAGE:
            object.onStorageGranted();
            break;
        case GameActivity.REQUEST_CAMERA:
            object.onCameraAllowed();
            break;
        case GameActivity.REQUEST_RECORD_AUDIO:
            object.onAudioAllowed();
            break;
        default:
            break;
        }
    }

    @Override
    public void rationale(GameActivity object, int requestCode) {
    }
}
