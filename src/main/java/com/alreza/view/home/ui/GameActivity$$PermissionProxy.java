package com.alreza.view.home.ui;

import com.zhy.m.permission.PermissionProxy;

public class GameActivity$$PermissionProxy implements PermissionProxy<GameActivity> {

    @Override
    public void denied(GameActivity object, int requestCode) {
        // Maps each denied code to the GameActivity handler annotated with it; unknown codes are
        // ignored.
        switch (requestCode) {
        case 105:
            object.onPermissionRationale();
            break;
        case 106:
            object.requestAudioPermission();
            break;
        case 107:
            object.requestStoragePermission();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Always false, so rationale is never reached.
        return false;
    }

    @Override
    public void grant(GameActivity object, int requestCode) {
        switch (requestCode) {
        case 105:
            object.onStorageGranted();
            break;
        case 106:
            object.onCameraAllowed();
            break;
        case 107:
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
