package com.core.lib.util;

import android.os.SystemClock;

/**
 * A counter that moves on by one every second (seconds since boot). TaskActivity reads it when an
 * ad starts and again when the ad ends: the reward is claimed only if the count moved on in
 * between, so an ad closed at once earns nothing and a second claim at the same moment is refused.
 */
public class CounterUtils {

    public static int currentCount() {
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }
}
