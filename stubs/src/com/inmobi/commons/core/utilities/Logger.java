// Stand-in for the InMobi ads SDK's internal logger (com.inmobi.commons.core.utilities.Logger).
package com.inmobi.commons.core.utilities;

import android.util.Log;

public final class Logger {

    public enum InternalLogLevel {
        NONE, ERROR, DEBUG, INTERNAL
    }

    private Logger() {
    }

    public static void log(InternalLogLevel level, String tag, String message) {
        if (level == InternalLogLevel.ERROR) {
            Log.e(tag, message);
        } else if (level == InternalLogLevel.DEBUG) {
            Log.d(tag, message);
        }
    }
}
