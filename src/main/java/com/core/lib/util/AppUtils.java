package com.core.lib.util;

import android.content.pm.PackageManager;

import com.core.lib.base.BaseApplication;

/**
 * Facts about this app's package.
 */
public class AppUtils {

    /**
     * versionName from the manifest, or "" when it cannot be read.
     */
    public static String getVersionName() {
        try {
            String name = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
