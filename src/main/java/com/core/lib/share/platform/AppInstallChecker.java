/*
 * Reports whether a package is installed by asking the PackageManager for it, with a shortcut for
 * WeChat.
 */
package com.core.lib.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the PackageManager whether an app is installed.
 */
public class AppInstallChecker {

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * Whether WeChat is installed.
     */
    public static boolean isInstalled(Activity activity) {
        return isInstalled(activity, WEIXIN_PACKAGE);
    }

    public static boolean isInstalled(Context context, String packageName) {
        // Null or empty input counts as not installed and never reaches the PackageManager.
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Throws NameNotFoundException for an absent package; flags 0 asks for no extra
            // details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
