// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, the app's fork): the screen-side callbacks of
// NiceVideoPlayerController (back button, end of the video, playback error).
package com.xiao.nicevideoplayer;

public interface OnVideoControlListener {
    /** The controller's back button was tapped. */
    void onBackClick();

    /** The video played to its end. */
    void onCompletion();

    /** The video could not be played. */
    void onError();
}
