// Stand-in for Tencent MTA's com.tencent.stat.StatConfig: keeps the settings it is given.
package com.tencent.stat;

public class StatConfig {
    private static volatile String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
        StatService.calls.add("setInstallChannel:" + channel);
    }

    public static String getInstallChannel() {
        return installChannel;
    }
}
