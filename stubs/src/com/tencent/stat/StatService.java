// Stand-in for Tencent MTA statistics (com.tencent.stat.StatService): the service is not rebuilt;
// calls are recorded in memory only.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static volatile boolean started;

    public static boolean startStatService(Context context, String appKey, String requiredSdkVersion) {
        calls.add("startStatService:" + appKey + " " + requiredSdkVersion);
        started = true;
        return true;
    }
}
