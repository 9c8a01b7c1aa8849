// Stand-in for Agora RTC 2.x (io.agora.rtc.RtcEngine). The video service (the machines' cameras)
// is not rebuilt: settings are kept, renderer views are plain SurfaceViews that show nothing,
// joinChannel calls back onJoinChannelSuccess and leaveChannel onLeaveChannel. Callbacks are posted
// to the main thread. Nobody else is in a channel, so no remote user ever joins.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.LinkedHashMap;
import java.util.Map;

public class RtcEngine {
    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, VideoCanvas> remoteCanvases = new LinkedHashMap<>();
    private final Map<Integer, Boolean> mutedRemoteVideo = new LinkedHashMap<>();

    private int channelProfile;
    private int clientRole;
    private int videoProfile;
    private boolean swapWidthAndHeight;
    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteVideoMuted;
    private VideoCanvas localCanvas;
    private String channel;
    private int uid;
    private long joinTime;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are required");
        }
        instance = new RtcEngine(context.getApplicationContext(), appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** The engine last created, for tests. */
    public static synchronized RtcEngine getInstance() {
        return instance;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public IRtcEngineEventHandler getEventHandler() {
        return handler;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        this.videoProfile = profile;
        this.swapWidthAndHeight = swapWidthAndHeight;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        allRemoteVideoMuted = muted;
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        mutedRemoteVideo.put(uid, muted);
        return 0;
    }

    /**
     * Both arguments are ignored and 0 is returned, while the SDK switches that remote user
     * between its high and low video streams.
     */
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas != null) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /**
     * Does nothing but return 0, while the SDK starts the local camera preview.
     */
    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return -2;
        }
        channel = channelName;
        // A uid of 0 gets one here from the uptime clock, masked to stay non-negative; the SDK
        // assigns it itself.
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinTime = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    // The elapsed argument is always 0 here, unlike the SDK, which reports the
                    // time since joinChannel was called.
                    handler.onJoinChannelSuccess(channelName, joinedUid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        // Only totalDuration, in whole seconds since the join, and users are filled; every other
        // field stays zero.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
        stats.users = 1;
        channel = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    /** The channel joined, or null. */
    public String getChannel() {
        return channel;
    }

    public VideoCanvas getRemoteCanvas(int uid) {
        return remoteCanvases.get(uid);
    }
}
