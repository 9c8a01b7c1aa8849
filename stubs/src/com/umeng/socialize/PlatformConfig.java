// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: keeps the platform keys.
package com.umeng.socialize;

public class PlatformConfig {
    public static volatile String weixinAppId;
    public static volatile String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
