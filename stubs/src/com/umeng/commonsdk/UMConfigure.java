// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): the analytics service is not
// rebuilt, so init only records its arguments.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static volatile boolean initialized;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;
    private static volatile boolean logEnabled;

    /**
     * context and pushSecret are ignored, and no SDK component is started or contacted.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
