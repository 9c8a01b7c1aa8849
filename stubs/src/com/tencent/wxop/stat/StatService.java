// Stand-in for Tencent MTA page statistics (com.tencent.wxop.stat.StatService): no-ops that record
// each call in memory.
package com.tencent.wxop.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        calls.add("onResume:" + name(context));
    }

    public static void onPause(Context context) {
        calls.add("onPause:" + name(context));
    }

    public static void trackBeginPage(Context context, String pageName) {
        calls.add("trackBeginPage:" + pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        calls.add("trackEndPage:" + pageName);
    }

    private static String name(Context context) {
        // Only the context's simple class name is recorded; nothing is reported as a page visit.
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
