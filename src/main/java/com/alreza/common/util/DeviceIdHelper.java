/*
 * Provides a device identifier, trying the value stored in AppSettings first, then the telephony
 * device id, then AppSettings.getOrCreateImei. Any exception along the way also ends in that last
 * source. It also turns a numeric string into a short scaled string.
 */
package com.alreza.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;

public class DeviceIdHelper {
    public static String scaleAndTruncate(String input) {
        // Non-numeric input throws NumberFormatException. For example, "1234" gives 246; "50"
        // gives "10", which is shorter than three characters and returned whole; "9999" gives
        // 1999, cut to "199".
        int scale = Integer.valueOf(input);
        String scaledString = String.valueOf(scale / 5);
        if (3 > scaledString.length())
            return scaledString.substring(0, scaledString.length());
        else
            return scaledString.substring(0, 3);
    }

    public static String getDeviceId() {
        String imei;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            imei = AppSettings.getImei();
            if (!DataUtils.isNotEmpty(imei)) {
                // getDeviceId can throw a SecurityException when the phone-state permission is
                // missing; the catch below turns that into the fallback id.
                imei = telephonyManager.getDeviceId();
                if (DataUtils.isEmpty(imei)) {
                    imei = getFallbackId();
                }
            }
        } catch (Exception e) {
            imei = getFallbackId();
        }
        return imei;
    }

    public static String getFallbackId() {
        return AppSettings.getOrCreateImei();
    }

}
