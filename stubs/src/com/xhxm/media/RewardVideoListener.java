// Stand-in for the daoyoudao reward-video ad SDK (com.xhxm.media.RewardVideoListener).
package com.xhxm.media;

public interface RewardVideoListener {

    void onAdReady(boolean isReady);

    void onAdLoadFailed(String reason);

    void onAdShown();

    /** isFinish: the video played to the end; isClicked: the user tapped the ad. */
    void onClosed(boolean isFinish, boolean isClicked);
}
