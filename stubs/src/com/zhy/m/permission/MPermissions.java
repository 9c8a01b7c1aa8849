// Stand-in for MPermissions (com.zhy.m.permission.MPermissions): requests runtime permissions through Android's
// calls and hands the outcome to the activity's generated <Activity>$$PermissionProxy (grant / denied / rationale).
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class MPermissions {
    private static final String SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    /**
     * Requests the permissions not granted yet; when all are granted already the grant method runs at once.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = findDeniedPermissions(activity, permissions);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || missing.isEmpty()) {
            doExecuteSuccess(activity, requestCode);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * True when the proxy wants a rationale for this code and Android says one should be shown; the rationale
     * method has then been called and the caller should not request yet.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy<Object> proxy = findPermissionProxy(activity);
        if (proxy == null || !proxy.needShowRationale(requestCode)) {
            return false;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            proxy.rationale(activity, requestCode);
            return true;
        }
        return false;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            doExecuteSuccess(activity, requestCode);
        } else {
            doExecuteFail(activity, requestCode);
        }
    }

    private static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void doExecuteSuccess(Activity activity, int requestCode) {
        PermissionProxy<Object> proxy = findPermissionProxy(activity);
        if (proxy != null) {
            proxy.grant(activity, requestCode);
        }
    }

    private static void doExecuteFail(Activity activity, int requestCode) {
        PermissionProxy<Object> proxy = findPermissionProxy(activity);
        if (proxy != null) {
            proxy.denied(activity, requestCode);
        }
    }

    /** The generated proxy of the activity's class, or of the nearest superclass that has one; null if none. */
    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findPermissionProxy(Object source) {
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Class<?> proxyClass = Class.forName(c.getName() + SUFFIX, true, c.getClassLoader());
                return (PermissionProxy<Object>) proxyClass.newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + c.getName() + SUFFIX, e);
            }
        }
        return null;
    }
}
