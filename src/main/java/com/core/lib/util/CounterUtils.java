package com.core.lib.util;

import android.os.SystemClock;

/**
 * A counter that moves on by one every second (seconds since boot). Two reads compare equal only
 * when taken within the same second.
 */
public class CounterUtils {

    public static int currentCount() {
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }
}
