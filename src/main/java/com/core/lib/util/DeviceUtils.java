package com.core.lib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.core.lib.base.BaseApplication;

/**
 * Facts about the device: screen, system, model, carrier.
 */
public class DeviceUtils {

    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the left edge that starts a swipe back: a quarter of the screen.
     */
    public static int getScreenEdgeSize() {
        return getScreenWidth() / 4;
    }

    /**
     * Whether the device brand or maker is the given one, case ignored (e.g. "OPPO").
     */
    public static boolean matchesBrand(String brand) {
        return brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }

    /**
     * Android version, e.g. "9".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Name of the mobile network operator, "" without a SIM.
     */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
