// Stand-in for the InMobi ads SDK (com.inmobi.ads.InMobiBanner): a plain, empty banner view. load()
// reports onAdLoadSucceeded on the main thread (there is no ad content to show).
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Map;

public class InMobiBanner extends RelativeLayout {

    public interface BannerAdListener {

        void onAdLoadSucceeded(InMobiBanner ad);

        void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner ad);

        void onAdDismissed(InMobiBanner ad);

        void onAdInteraction(InMobiBanner ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner ad);

        void onAdRewardActionCompleted(InMobiBanner ad, Map<Object, Object> rewards);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long placementId;
    private BannerAdListener listener;
    private int loadCount;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public InMobiBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public long getPlacementId() {
        return placementId;
    }

    public int getLoadCount() {
        return loadCount;
    }

    /**
     * Load always reports success on a later turn of the main loop and fetches nothing, so
     * onAdLoadFailed never fires; the SDK requests an ad over the network and can fail.
     */
    public void load() {
        loadCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BannerAdListener l = listener;
                if (l != null) {
                    l.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }
}
