/*
 * Plays a game room's remote video streams through the RTC engine and decides, for each stream,
 * whether the live surface or a still screenshot image is shown. joinRoom creates the engine,
 * builds one hidden SurfaceView per remote uid inside videoContainer, and joins the channel. The
 * handlers in rtcEventHandler then move their view work onto the UI thread through runOnUiThread.
 * Index 0 of remoteUids pairs with mainImage and index 1 with secondImage, and displayMode picks
 * which of the two is on screen. Subclasses react through the empty protected hooks, and leaving
 * the channel either reopens the game for nextRoom or finishes the activity.
 */
package com.alreza.view.home.ui;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.LogUtil;
import com.core.lib.util.NetworkUtils;
import com.core.lib.base.presenter.Presenter;
import com.alreza.basics.a.ListDataView;
import com.alreza.bean.Game;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.util.RxHelper;

import io.reactivex.FlowableEmitter;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 视频游戏Activity
 */
public abstract class BaseVideoActivity<V extends ListDataView, P extends Presenter> extends BaseMp4Activity<V, P> {

    /**
     * Parent of the renderer SurfaceViews that joinRoom creates, one per remote uid.
     */
    protected ViewGroup videoContainer;//SurfaceView
    protected int videoState = 0;
    protected boolean channelJoined = false;
    /**
     * Room to open once the channel is left; if it is null at that moment the activity finishes
     * instead, so it must be set before leaving.
     */
    protected Game nextRoom;
    protected RtcEngine rtcEngine;//RTC引擎
    /**
     * Parallel to remoteUids: remoteViews[i] renders uids[i], and joinRoom sizes it from
     * remoteUids.
     */
    protected SurfaceView[] remoteViews;//用户视图
    /**
     * A non-null value is what lets handleUserOffline show the placeholder; it is cleared there
     * and in releaseLocalMedia.
     */
    private SurfaceView remoteSurface;
    protected int firstStateCounter = 0;
    /**
     * When set, the next stats callback with incoming data and index 0's first frame seen calls
     * onSwitchPending once and then clears the flag.
     */
    protected boolean pendingSwitch = false;//等待切换
    protected View localPreviewView;
    protected View secondaryPreviewView;
    /**
     * Counts onRtcStats callbacks before the no-data check may run; once both images exist it
     * stops growing at 3.
     */
    protected int frameWaitCount = 0;
    /**
     * True while mainImage (index 0) or secondImage (index 1) is meant to cover its stream;
     * setRemoteVideoVisible acts only when the requested value differs from the flag.
     */
    protected boolean firstViewVisible = true;
    protected boolean secondViewVisible = true;
    protected ImageView placeholderView;
    /**
     * Remote uids in display order; this is the same array passed to joinRoom, so it includes that
     * method's swap of the first two entries.
     */
    private int[] remoteUids;//远程用户
    private IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            LogUtil.log("onError " + err);
        }

        @Override
        public void onWarning(int err) {
            LogUtil.log("onWarning " + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.log("进入房间" + uid + "   " + elapsed + "   " + channel);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.log("重新加入房间 " + uid + "   " + elapsed + "   " + channel);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            // A null stats object skips all leave handling, including the restart or finish.
            if (DataUtils.isNull(stats)) {
                return;
            }
            LogUtil.log("离开房间  " + stats.users);
            // The engine reference is dropped before the hook runs, so isEngineActive reports
            // false inside onLeaveRoom.
            rtcEngine = null;
            onLeaveRoom();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // nextRoom decides between reopening the game for another room, which also
                    // finishes this activity, and simply finishing.
                    if (DataUtils.isNotNull(nextRoom)) {
                        GameActivity.restartGameActivity(BaseVideoActivity.this, nextRoom);
                    } else {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
            if (DataUtils.isNull(stats)) {
                return;
            }
            LogUtil.log("onRtcStats:" + stats.rxBytes + "   " + stats.rxKBitRate + "   " + stats.users + "   " + stats.txBytes + "   " + stats.txKBitRate + "   " + pendingSwitch);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Incoming data means the stream is live, so a queued switch can run; it needs
                    // a non-empty uid list and the first frame of index 0.
                    if (0 < stats.rxKBitRate) {//有传输数据包
                        if (pendingSwitch && DataUtils.isNotNull(remoteUids) && 0 < remoteUids.length && isFirstScreenshotDone) {
                            onSwitchPending();
                            pendingSwitch = false;
                        }
                        if (0 >= stats.rxKBitRate && View.GONE == mainImage.getVisibility() && View.GONE == secondImage.getVisibility()) {
                            onVideoHidden();
                        }
                    }
                    // The first three callbacks only count up, and so does every callback while
                    // either image is null; from the fourth callback on, with frameWaitCount at 3,
                    // the no-data check runs each time.
                    if (DataUtils.isNotNull(mainImage) && DataUtils.isNotNull(secondImage) && 3 <= frameWaitCount) {
                        // This fires only while no screenshot is showing.
                        if (0 == stats.rxKBitRate && View.GONE == mainImage.getVisibility() && View.GONE == secondImage.getVisibility()) {//接收包速率为0 且截图没显示
                            // With nothing arriving and no screenshot up, the screenshot for
                            // displayMode is shown and every surface is hidden; for example,
                            // displayMode 1 shows secondImage and leaves mainImage gone.
                            mainImage.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
                            secondImage.setVisibility(1 == displayMode ? View.VISIBLE : View.GONE);
                            if (DataUtils.isNotNull(remoteViews)) {
                                for (SurfaceView view : remoteViews) {
                                    if (DataUtils.isNotNull(view)) {
                                        view.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Both flags go back to true to match the screenshots now being up, so
                            // a later setRemoteVideoVisible(i, false) counts as a change and hides
                            // them again.
                            firstViewVisible = true;
                            secondViewVisible = true;
                        }
                    } else {
                        frameWaitCount++;
                    }
                }
            });
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Quality counts as good only when both directions report 1 or 2; tx 2 with rx 3 gives
            // false.
            onNetworkQualityChanged((1 == txQuality || 2 == txQuality) && (1 == rxQuality || 2 == rxQuality));
        }


        @Override
        public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        }

        @Override
        public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
            if (DataUtils.isNull(stats)) {
                return;
            }
            LogUtil.log("onRemoteVideoStats " + stats.uid + "   " + stats.receivedFrameRate + "   " + stats.receivedBitrate);
            if (DataUtils.isNull(remoteUids)) {
                return;
            }
            // Each call acts only if stats.uid sits at that index, so a report for the index-1 uid
            // updates only view 1.
            updateRemoteVideoState(stats, 0);
            updateRemoteVideoState(stats, 1);
            // Listed uids are fully handled above. Only other uids reach the checks below, and
            // those matter only while localPreviewView is visible.
            for (int remoteUid : remoteUids) {
                if (stats.uid == remoteUid) {
                    return;
                }
            }
            if (0 >= stats.receivedFrameRate && 0 >= stats.receivedBitrate) {
                if (localPreviewView.getVisibility() == View.VISIBLE) {
                    return;
                }
            } else if (localPreviewView.getVisibility() == View.VISIBLE) {
                onRemoteStatsUpdate(stats.uid);
            }
        }


        @Override
        public void onFirstRemoteVideoFrame(final int uid, int width, int height, int elapsed) {
            LogUtil.log("onFirstRemoteVideoFrame " + uid);
            if (DataUtils.isNull(remoteUids)) {
                return;
            }
            // The first frame of the index-0 stream does three things. It marks the first
            // screenshot ready. If onUserJoined set resumeMusicOnResume, it starts the start or
            // no-start music. It then pauses the animation.
            if (0 < remoteUids.length && uid == remoteUids[0]) {// mainImage
                isFirstScreenshotDone = true;
                isStopRequested = true;
                if (resumeMusicOnResume) {
                    if (isGameStopped) {
                        playNoStartMusic();
                    } else {
                        playStartGameMusic();
                    }
                }
                pauseAnimation();
            }
            if (1 < remoteUids.length && uid == remoteUids[1]) {// secondImage
                isSecondScreenshotDone = true;
            }
        }


        @Override
        public void onUserJoined(int uid, int elapsed) {// 用户加入
            LogUtil.log("用户加入" + uid);
            if (DataUtils.isNotNull(remoteUids)) {
                // Only the first join of the index-0 uid gets here, because resumeMusicOnResume
                // stays true afterwards; it resumes paused playback and shows the surfaces through
                // refreshRemoteViews(true).
                if (!resumeMusicOnResume && 0 < remoteUids.length && uid == remoteUids[0]) {
                    resumeMusicOnResume = true;
                    clearPausedAndResume();
                    showRemoteViewsOnUiThread();
                }
                // Listed uids stop here; any other uid, or any uid before a list exists, goes on
                // to handleUserJoin.
                for (int remoteUid : remoteUids) {
                    if (uid == remoteUid) {
                        return;
                    }
                }
            }
            handleUserJoin(uid);
        }

        @Override
        public void onUserOffline(int uid, int elapsed) {//用户离开
            LogUtil.log("用户离开" + uid);
            handleUserOffline(uid);
        }
    };



    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Requires placeholderView to be set; this class leaves that to subclasses.
     */
    private void setPlaceholderVisible(boolean visible) {
        placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showRemoteViewsOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRemoteViews(true);
            }
        });
    }

    protected void onSwitchPending() {
    }

    /**
     * Both bitrate and frame rate above zero hide the screenshot, and anything else shows it; for
     * example, bitrate 800 with frame rate 0 shows it. Reports for another uid, or an index past
     * the list, are ignored.
     */
    private void updateRemoteVideoState(IRtcEngineEventHandler.RemoteVideoStats stats, int viewIndex) {
        if (DataUtils.isNull(stats) || DataUtils.isNull(remoteUids) || viewIndex >= remoteUids.length || stats.uid != remoteUids[viewIndex]) {
            return;
        }
        if (0 < stats.receivedBitrate && 0 < stats.receivedFrameRate) {//接收包速率为正值 说明编解码是正常的
            setRemoteVideoVisible(viewIndex, false);//关闭截屏
        } else {//接收包速率为0 需要进行截屏操作
            setRemoteVideoVisible(viewIndex, true);
        }
    }

    // 远端画面中断时显示对应截图，恢复后隐藏
    protected void setRemoteVideoVisible(final int viewIndex, final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a real change of the flag acts, and views move only when this index is the
                // one on screen; a change for the off-screen index is recorded but nothing moves.
                if (0 == viewIndex && firstViewVisible != visible) {//main view
                    LogUtil.log("1");
                    firstViewVisible = visible;
                    if (displayMode == viewIndex) {
                        // If the on-screen surface was hidden, it is shown again and the other
                        // surface is hidden, so only one renders.
                        if (DataUtils.isNotNull(remoteViews[viewIndex]) && View.GONE == remoteViews[viewIndex].getVisibility()) {
                            remoteViews[viewIndex].setVisibility(View.VISIBLE);
                            if (1 < remoteViews.length && DataUtils.isNotNull(remoteViews[1])) {
                                remoteViews[1].setVisibility(View.GONE);
                            }
                        }
                        // The index-1 screenshot is set gone here, and the index-0 screenshot
                        // follows the new flag.
                        setLocalViewsVisibility(visible ? View.VISIBLE : View.GONE, View.GONE);
                    }
                } else if (1 == viewIndex && secondViewVisible != visible) {//second view
                    LogUtil.log("2");
                    secondViewVisible = visible;
                    if (displayMode == viewIndex) {
                        if (DataUtils.isNotNull(remoteViews[viewIndex]) && View.GONE == remoteViews[viewIndex].getVisibility()) {
                            remoteViews[viewIndex].setVisibility(View.VISIBLE);
                            if (DataUtils.isNotNull(remoteViews[0])) {
                                remoteViews[0].setVisibility(View.GONE);
                            }
                        }
                        // Mirror of the index-0 branch: mainImage is set gone and secondImage
                        // follows the flag.
                        setLocalViewsVisibility(View.GONE, visible ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The two visibility values are captured at call time, so the delayed update applies them even
     * if the flags have changed in the meantime.
     */
    private void setLocalViewsVisibility(final int mainVisibility, final int secondVisibility) {
        // Visibility is applied about 300 ms after the call, in onComplete.
        new RxHelper().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter emitter) throws Exception {
                Thread.sleep(300);
                emitter.onComplete();
            }

            @Override
            public void onComplete() {
                mainImage.setVisibility(mainVisibility);
                secondImage.setVisibility(secondVisibility);
            }
        });
    }


    /**
     * Hook for subclasses, fed with the quality test from onNetworkQuality.
     */
    protected void onNetworkQualityChanged(boolean isGood) {

    }

    protected void onVideoHidden() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isLaunchingActivity && DataUtils.isNotNull(rtcEngine)) {
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Unless isLaunchingActivity is set, a pause stops audio mixing and turns engine audio
        // off.
        if (!isLaunchingActivity && DataUtils.isNotNull(rtcEngine)) {
            rtcEngine.pauseAudioMixing();
            rtcEngine.disableAudio();
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (DataUtils.isNotNull(remoteViews)) {
            for (SurfaceView view : remoteViews) {
            }
        }
        // Drops the references this activity holds to the next room, surface, engine and handler.
        nextRoom = null;
        remoteSurface = null;
        if (DataUtils.isNotNull(rtcEngine)) {
            rtcEngine = null;
        }
        if (DataUtils.isNotNull(rtcEventHandler)) {
            rtcEventHandler = null;
        }
    }

    @Override
    protected void onMusicToggled(boolean enabled) {
        try {
            // Turning music off disables engine audio, and turning it on changes nothing here; any
            // exception from the engine is swallowed.
            if (DataUtils.isNotNull(rtcEngine) && !enabled) {
                rtcEngine.disableAudio();
            }
        } catch (Exception e) {

        }
    }

    private void onRemoteStatsUpdate(int uid) {

    }


    /**
     * Hook run from onLeaveChannel after rtcEngine is cleared; it is called directly, not through
     * runOnUiThread.
     */
    protected void onLeaveRoom() {
    }

    /**
     * 其他人加入房间
     */
    private void handleUserJoin(final int uid) {
        LogUtil.log("BaseVideoActivity", "hasUserJoin");
        // The uid is not passed on; onUserJoin runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUserJoin();
            }
        });
    }

    protected void onUserJoin() {
        LogUtil.log("BaseVideoActivity", "userJoin");
    }


    /**
     * 其他人离开房间
     */
    private void handleUserOffline(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placeholder is shown only while remoteSurface is set, and clearing it means
                // a repeated offline event leaves the placeholder alone; onUserOffline runs every
                // time.
                if (DataUtils.isNotNull(remoteSurface)) {
                    LogUtil.log("BaseVideoActivity", "hasUserOffline");
                    remoteSurface = null;
                    setPlaceholderVisible(true);
                }
                onUserOffline();
            }
        });
    }

    protected void onUserOffline() {
    }



    protected boolean isEngineActive() {
        return DataUtils.isNotNull(rtcEngine);
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }


    /**
     * Does nothing for null or empty uids or a failed engine create. Otherwise it binds one hidden
     * renderer to each uid, mutes the second stream and joins the channel with uid as the local
     * user id.
     */
    protected final void joinRoom(String channel, int[] uids, int uid) {
        if (DataUtils.isEmpty(uids)) {
            return;
        }
        initRtcEngine();
        if (DataUtils.isNull(rtcEngine)) {
            return;
        }

        // remoteUids keeps the caller's array itself, so the swap below shows through remoteUids
        // too.
        remoteUids = uids;
        remoteViews = new SurfaceView[remoteUids.length];
        int len = uids.length;
        // When the first uid is not 1, the first two entries swap: {5, 1} becomes {1, 5} and {5,
        // 7} becomes {7, 5}. View i is then bound to the uid now at position i.
        if (1 < len && 1 != uids[0]) {
            int tempUid = uids[0];
            uids[0] = uids[1];
            uids[1] = tempUid;
        }
        for (int i = 0; i < len; i++) {
            SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
            videoContainer.addView(surfaceV);
            // Stays hidden until refreshRemoteViews or setRemoteVideoVisible shows it.
            surfaceV.setVisibility(View.GONE);

            // Initialize the remote user view
            remoteViews[i] = surfaceV;
            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uids[i]));

        }
        // Only the index-1 stream starts muted; muteRemoteVideo(false) unmutes it.
        muteRemoteVideo(true);
        rtcEngine.setRemoteVideoStreamType(uid, 1);
        // 参数 1 ，token
        // 参数 2 ，channel（就是房间号）
        // 参数 4 ，userId
        rtcEngine.joinChannel("", channel, null, uid);

    }

    /**
     * Acts only on the second uid, and needs rtcEngine to be non-null whenever remoteUids is set.
     */
    protected void muteRemoteVideo(boolean mute) {
        if (DataUtils.isNotNull(remoteUids)) {
            if (1 < remoteUids.length) {
                rtcEngine.muteRemoteVideoStream(remoteUids[1], mute);
            }
        }
    }

    @Override
    protected void onCaptureReady() {

    }

    protected void onRemoteUidChanged(int newUid) {

    }

    protected void onStartPreview() {

    }

    protected boolean isChannelJoined() {
        return channelJoined;
    }

    private void initRtcEngine() {

        try {
            // If create throws, the method returns before any setting is applied; joinRoom checks
            // rtcEngine for null afterwards.
            rtcEngine = RtcEngine.create(getApplicationContext(), getString(com.alreza.dashen.R.string.private_app_id), rtcEventHandler);
        } catch (Exception e) {
            return;
        }

        rtcEngine.setChannelProfile(1);


        rtcEngine.enableVideo();

        // Audio starts off, and onMusicToggled then reapplies the music setting, which can only
        // disable it again.
        rtcEngine.disableAudio();
        onMusicToggled(musicEnabled);

        // Both local streams are muted, so this client only receives.
        rtcEngine.muteLocalAudioStream(true);
        rtcEngine.muteLocalVideoStream(true);

        rtcEngine.setVideoProfile(40, true);

        rtcEngine.setClientRole(2);
        rtcEngine.muteAllRemoteVideoStreams(false);

    }

    protected void releaseLocalMedia() {
        // Mutes local streams, stops the preview, clears the local video target and shows the
        // placeholder; any exception is swallowed.
        try {
            if (DataUtils.isNotNull(rtcEngine)) {
                rtcEngine.muteLocalAudioStream(true);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.stopPreview();
                rtcEngine.setupLocalVideo(null);
                remoteSurface = null;
                setPlaceholderVisible(true);
            }
        } catch (Exception e) {

        }
    }

    protected boolean isLocalFirst() {
        return displayMode == 0;
    }

    /**
     * Moves displayMode to the first index that differs from it: with two uids 0 goes to 1 and 1
     * goes to 0, and with one uid it stays. Nothing on screen changes until refreshRemoteViews or
     * setRemoteVideoVisible runs.
     */
    protected void switchToNextView() {
        if (DataUtils.isNull(remoteUids)) {
            return;
        }
        int len = remoteUids.length;
        for (int i = 0; i < len; i++) {
            if (displayMode == i) {
                continue;
            }
            displayMode = i;
            break;
        }
    }


    protected void onRemoteReady() {
        // Runs only with a network and both first frames seen. Clearing isFirstScreenshotDone
        // blocks repeat calls until the delayed refresh sets it back.
        if (!NetworkUtils.isNetworkAvailable() || !isFirstScreenshotDone || !isSecondScreenshotDone) {
            return;
        }
        isFirstScreenshotDone = false;
        if (DataUtils.isNull(remoteUids) || DataUtils.isNull(remoteViews)) {
            return;
        }
        this.refreshRemoteViews(false);
    }

    /**
     * Needs remoteUids and remoteViews set, with remoteViews at least as long as remoteUids. All
     * surfaces are shown first; after 300 ms (start) or 100 ms, only the displayMode surface stays
     * visible.
     */
    private void refreshRemoteViews(final boolean start) {
        final int count = remoteUids.length;
        for (int index = 0; index < count; index++) {
            if (DataUtils.isNotNull(remoteViews[index])) {
                remoteViews[index].setVisibility(View.VISIBLE);
            }
        }
        new RxHelper().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter emitter) throws Exception {
                Thread.sleep(start ? 300 : 100);
                emitter.onComplete();
            }

            @Override
            public void onComplete() {
                if (DataUtils.isNull(remoteViews)) {
                    return;
                }
                for (int index = 0; index < count; index++) {
                    if (DataUtils.isNotNull(remoteViews[index]) && (index == displayMode ? View.VISIBLE : View.GONE) != remoteViews[index].getVisibility()) {
                        remoteViews[index].setVisibility(index == displayMode ? View.VISIBLE : View.GONE);
                    }
                }
                // A start refresh ends loading and removes both screenshots, while a plain refresh
                // re-arms onRemoteReady.
                if (start) {
                    LogUtil.log("旧推流显示" + mainImage.getVisibility() + "   " + secondImage.getVisibility());
                    hideLoading();
                    mainImage.setVisibility(View.GONE);
                    secondImage.setVisibility(View.GONE);
                } else {
                    isFirstScreenshotDone = true;
                }
            }
        });
    }
}
