/*
 * Reads the system clock in milliseconds or in whole seconds, and formats a Date in the default
 * locale and time zone.
 */
package com.core.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and timestamps.
 */
public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String format(Date date) {
        // A new formatter is built on each call, so threads never share one instance.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
