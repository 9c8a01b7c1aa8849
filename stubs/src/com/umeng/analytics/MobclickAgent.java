// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): nothing is sent; each call is
// recorded in memory (calls, lastEventId, lastEventMap) so tests can read it.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** One line per call, e.g. "onEvent:25005 {inmobi=...}". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static volatile String lastEventId;
    public static volatile Map<String, String> lastEventMap;

    public static void onResume(Context context) {
        record("onResume:" + name(context));
    }

    public static void onPause(Context context) {
        record("onPause:" + name(context));
    }

    public static void onPageStart(String viewName) {
        record("onPageStart:" + viewName);
    }

    public static void onPageEnd(String viewName) {
        record("onPageEnd:" + viewName);
    }

    public static void onEvent(Context context, String eventId) {
        lastEventId = eventId;
        lastEventMap = null;
        record("onEvent:" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        lastEventId = eventId;
        lastEventMap = null;
        record("onEvent:" + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        lastEventId = eventId;
        lastEventMap = map == null ? null : new HashMap<>(map);
        record("onEvent:" + eventId + " " + map);
    }

    /**
     * Only recorded here; the SDK saves its pending statistics at this call before the process
     * ends.
     */
    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    private static void record(String call) {
        calls.add(call);
    }
}
