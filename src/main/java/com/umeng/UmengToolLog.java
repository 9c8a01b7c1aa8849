/*
 * Logs to standard output as "[tag]----content" only while the static debugEnabled flag is true;
 * log always uses the tag "umengtool".
 */
package com.umeng;

public class UmengToolLog {
    public static boolean debugEnabled = false;
    private static String logTag = "umengtool";

    public static void printLog(String tag, String content) {
        if (debugEnabled) {
            System.out.print("[" + tag + "]" + "----" + content + "\n");
        }
    }

    public static void log(String content) {
        printLog(logTag, content);
    }
}
