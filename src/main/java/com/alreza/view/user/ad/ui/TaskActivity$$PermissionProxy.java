/*
 * Routes permission results for TaskActivity by request code, matching the constants the activity
 * requests with. Code 1 goes to the storage callbacks and 2 to the phone callbacks. Other codes
 * are ignored, and no rationale is ever requested, so rationale never acts.
 */
package com.alreza.view.user.ad.ui;

import com.zhy.m.permission.PermissionProxy;

public class TaskActivity$$PermissionProxy implements PermissionProxy<TaskActivity> {
    @Override
    public void grant(TaskActivity target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.onStorageGranted();
                break;
            case 2:
                target.onPhoneGranted();
                break;
        }
    }

    @Override
    public void denied(TaskActivity target, int requestCode) {
        switch (requestCode) {
            case 2:
                target.onPhoneDenied();
                break;
            case 1:
                target.onStorageDenied();
                break;

        }
    }

    @Override
    public void rationale(TaskActivity target, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
