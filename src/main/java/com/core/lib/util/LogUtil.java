/*
 * Writes debug and error lines to Logcat behind one global on/off switch.
 */
package com.core.lib.util;

import android.util.Log;

/**
 * Logcat output, silenced when enabled is false.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * Public and mutable: setting it to false silences every method here.
     */
    public static boolean enabled = true;

    public static void log(Object message) {
        if (enabled) {
            // String.valueOf turns null into "null", so Log never gets a null message.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void log(Object tag, Object message) {
        if (enabled) {
            Log.d(String.valueOf(tag), String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
