// Stand-in for the daoyoudao reward-video ad SDK (com.xhxm.media.RewardVideoManager). The ad
// service is not rebuilt: init() makes an (empty) video ready at once; show() reports it shown and,
// playDurationMs later, closed after playing to the end, not clicked. Callbacks run on the main thread.
package com.xhxm.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoManager {
    private static final RewardVideoManager instance = new RewardVideoManager();

    /** How long the (empty) video "plays" before it closes. */
    public static volatile long playDurationMs = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private volatile boolean ready;
    private volatile String appId;
    /** How many videos were shown, for tests. */
    public volatile int shownCount;

    private RewardVideoManager() {
    }

    public static RewardVideoManager getInstance() {
        return instance;
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                RewardVideoListener l = listener;
                if (l != null) {
                    l.onAdReady(true);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        shownCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (l != null) {
                    l.onAdShown();
                }
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (l != null) {
                    l.onClosed(true, false);
                }
            }
        }, playDurationMs);
    }
}
