package com.core.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.core.lib.base.BaseApplication;

import java.io.File;

/**
 * Starting and finishing activities.
 */
public class ActivityUtils {

    /**
     * Starts cls with the extras in bundle (may be null). With finish set, the calling activity
     * finishes after the start.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishWithResult(Activity activity, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Opens the url in the system browser.
     */
    public static void openBrowser(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Opens the system installer for the APK at path from the top activity, which gets
     * requestCode back in onActivityResult.
     */
    public static void installApk(String path, int requestCode) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        Context context = DataUtils.isNotNull(activity) ? activity : BaseApplication.getInstance();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startForResult(activity, intent, requestCode);
    }

    /**
     * Opens this app's page in the system settings, where permissions are granted.
     */
    public static void openPermissionSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", BaseApplication.getInstance().getPackageName(), null));
        startForResult(ActivityStack.getInstance().getTopActivity(), intent, requestCode);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        if (DataUtils.isNotNull(activity)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        }
    }
}
