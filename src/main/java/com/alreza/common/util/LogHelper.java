/*
 * Writes each statistics event to the local log and reports it to MobclickAgent with the
 * application context.
 */
package com.alreza.common.util;

import com.core.lib.util.LogUtil;
import com.alreza.app.DollApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LogHelper {
    /**
     * 记录统计事件
     */
    public static void logEvent(String id) {
        LogUtil.log("LogHelper", id);
        MobclickAgent.onEvent(DollApplication.getApp(), id);
    }

    /**
     * Sends exactly one key/value pair per event, building a new map on each call.
     */
    public static void logEventWithParam(String id, String key, String value) {
        LogUtil.log("LogHelper", id + "  " + key + "   " + value);
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(DollApplication.getApp(), id, map);
    }

}
