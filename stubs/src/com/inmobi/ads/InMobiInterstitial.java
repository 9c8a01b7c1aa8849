// Stand-in for the InMobi ads SDK (com.inmobi.ads.InMobiInterstitial). The ad service is not
// rebuilt: load() succeeds with an empty ad; show() opens InMobiAdActivity (a blank screen with close
// buttons), reports it displayed and its reward completed; closing it reports onAdDismissed. All
// callbacks run on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.rendering.InMobiAdActivity;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener2 {

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private static final Map<Integer, InMobiInterstitial> showing = new HashMap<>();
    private static int nextId = 1;

    private final Context context;
    private final long placementId;
    private final InterstitialAdListener2 listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean loading;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public long getPlacementId() {
        return placementId;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ready = true;
                if (listener != null) {
                    listener.onAdReceived(InMobiInterstitial.this);
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayFailed(InMobiInterstitial.this);
                    }
                }
            });
            return;
        }
        ready = false;
        int id;
        synchronized (showing) {
            id = nextId++;
            showing.put(id, this);
        }
        if (listener != null) {
            listener.onAdWillDisplay(this);
        }
        Intent intent = new Intent(context, InMobiAdActivity.class);
        intent.putExtra(InMobiAdActivity.EXTRA_AD_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            synchronized (showing) {
                showing.remove(id);
            }
            if (listener != null) {
                listener.onAdDisplayFailed(this);
            }
        }
    }

    /** The ad shown under this id (by InMobiAdActivity), or null. */
    public static InMobiInterstitial forId(int id) {
        synchronized (showing) {
            return showing.get(id);
        }
    }

    /** Called by InMobiAdActivity once its screen is up: the (empty) ad has played through. */
    public void onShown() {
        if (listener != null) {
            listener.onAdDisplayed(this);
            Map<Object, Object> rewards = new HashMap<>();
            // Every show here reports one fixed reward entry, whatever the placement; the real SDK
            // reports the rewards set up for a rewarded placement.
            rewards.put("reward", 1);
            listener.onAdRewardActionCompleted(this, rewards);
        }
    }

    /** Called by InMobiAdActivity when its screen closes. */
    public void onClosed(int id) {
        synchronized (showing) {
            showing.remove(id);
        }
        if (listener != null) {
            listener.onAdDismissed(this);
        }
    }
}
