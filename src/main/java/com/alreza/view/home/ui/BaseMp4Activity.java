/*
 * Adds screen recording and video sharing on top of the permission and music layers. Once
 * permissions are granted, onPermissionsGranted opens the system screen-capture consent screen.
 * onActivityResult turns the user's answer into a MediaProjection and calls the onCaptureReady
 * hook. A subclass then calls startRecording with a room id and later finishRecording. On success,
 * finishRecording shows the upload prompt with its progress reset. UploadEvent results then update
 * that prompt's progress, show a failure toast or open a share dialog, but only while the prompt
 * is visible.
 */
package com.alreza.view.home.ui;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.app.AppPaths;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.a.ListDataView;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.ScreenRecorder;
import com.alreza.common.widget.WaveProgressView;
import com.alreza.dashen.R;
import com.alreza.bean.UserInfo;
import com.alreza.bean.Config;
import com.alreza.event.UploadEvent;

import java.io.File;

public abstract class BaseMp4Activity<V extends ListDataView, P extends Presenter> extends BaseImActivity<V, P> {

    /**
     * Request code that onActivityResult matches to recognise the screen-capture consent result.
     */
    private static final int REQUEST_SCREEN_CAPTURE = 88;

    /**
     * Passed to ScreenRecorder as its third constructor argument.
     */
    private static final int RECORD_DURATION_MS = 10000;

    /**
     * Half of the screen width, computed once when the class is loaded; a 1080-pixel-wide screen
     * gives 540.
     */
    private static int recordWidth = DeviceUtils.getScreenWidth() / 2;

    private static int recordHeight = DeviceUtils.getScreenHeight() / 2;

    private float touchDownX;

    private float touchDownY;

    private float touchUpX;

    private float touchUpY;

    /**
     * Fetched lazily in onPermissionsGranted and used again in onActivityResult to build the
     * projection.
     */
    private MediaProjectionManager projectionManager;

    /**
     * Stays null until the user grants screen capture; startRecording returns early while it is
     * null.
     */
    private MediaProjection mediaProjection;

    /**
     * Non-null only from startRecording until finishRecording or onDestroy quits it.
     */
    private ScreenRecorder screenRecorder;


    private WaveProgressView waveProgressView;

    private View uploadVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Removes any click listener, so the touch listener below is the only handler on the
        // upload prompt.
        findViewById(R.id.ic_upload_video).setOnClickListener(null);
        uploadVideoView = getViewById(R.id.ic_upload_video);
        uploadVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gestures are tracked only while the prompt is shown, so touches on a hidden
                // prompt leave the stored coordinates unchanged.
                if (uploadVideoView.getVisibility() == View.VISIBLE) {
                    final float eventX = event.getX();
                    final float eventY = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = eventX;
                            touchDownY = eventY;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchUpX = eventX;
                            touchUpY = eventY;
                            // a swipe to the right hides the upload prompt
                            if (0 != touchDownX && 0 != touchDownY) {
                                // Only horizontal travel counts: down at x=100 and up at x=110
                                // gives 10 > 8 and hides the prompt, while up at x=105 keeps it. A
                                // down point at exactly 0 on either axis is treated as no down
                                // recorded.
                                if (touchUpX - touchDownX > 8) {
                                    uploadVideoView.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so normal view handling still runs.
                return false;
            }
        });
        waveProgressView = getViewById(R.id.pb_doll);
    }

    /**
     * Runs only on API 21 and later; older devices get no capture flow. The action button is
     * disabled before the consent screen opens.
     */
    @Override
    protected void onPermissionsGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Marks that a system screen is being opened, for lifecycle code that checks
                // isLaunchingActivity.
                isLaunchingActivity = true;
                isActionEnabled = false;
                if (DataUtils.isNotNull(actionButton)) {
                    actionButton.setEnabled(false);
                }
                if (DataUtils.isNull(projectionManager)) {
                    projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                // The answer comes back through onActivityResult with REQUEST_SCREEN_CAPTURE.
                startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
            } catch (Exception e) {
                // If launching consent throws, the flag is cleared and the hook still runs;
                // mediaProjection stays null, so startRecording will do nothing.
                isLaunchingActivity = false;
                onCaptureReady();
            }
        }
    }

    /**
     * Hook run after consent is granted, or after launching the consent screen failed; the default
     * does nothing.
     */
    protected void onCaptureReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is quit before the projection it records from is stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DataUtils.isNotNull(screenRecorder)) {
                screenRecorder.quit();
                screenRecorder = null;
            }
            if (DataUtils.isNotNull(mediaProjection)) {
                mediaProjection.stop();
            }
            mediaProjection = null;
            projectionManager = null;
        }
    }

    /**
     * Does nothing if no recording is running. quit's return value is treated as an error flag.
     * With success true, a clean stop resets the wave progress and shows the upload prompt, while
     * an error shows a failure toast. With success false the recorder is only quit.
     */
    protected void finishRecording(boolean success) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DataUtils.isNotNull(screenRecorder)) {
                final boolean hasError = screenRecorder.quit();
                screenRecorder = null;
                if (success) {
                    if (!hasError) {
                        waveProgressView.setProgress(0);
                        uploadVideoView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.show(R.string.share_video_fail);
                    }
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onResultEvent(BaseModel baseMessage) {
        super.onResultEvent(baseMessage);
        // Upload events are ignored unless the upload prompt is visible, for example after a right
        // swipe has hidden it.
        if (baseMessage instanceof UploadEvent) {
            if (uploadVideoView.getVisibility() == View.VISIBLE) {
                final UploadEvent uploadVideoEvent = (UploadEvent) baseMessage;
                // The video id carries the state: -1 means a progress update, -2 means the upload
                // failed, and any other value is the uploaded video's id.
                switch (uploadVideoEvent.getVideoId()) {
                    case -1:
                        waveProgressView.setProgress(uploadVideoEvent.getProgress());
                        break;
                    case -2:
                        ToastUtil.show(R.string.share_video_fail_upload);
                        uploadVideoView.setVisibility(View.GONE);
                        break;
                    default:
                        uploadVideoView.setVisibility(View.GONE);
                        final Config propData = AppSettings.getShare();
                        final UserInfo currentUser = AppSettings.getUserData();
                        // The share dialog opens only when both the share config and the logged-in
                        // user are available; otherwise the prompt just hides.
                        if (DataUtils.isNotNull(propData) && DataUtils.isNotNull(currentUser)) {
                            // The link is the config's vsl base plus query parameters: the user
                            // name encoded by Uri.encode, the user id, the video id as cid, a
                            // fixed pid of 5 and the channel name, giving for example
                            // base?name=A%20B&id=7&cid=123&pid=5&c=channel.
                            showShareDialog(
                                    propData.getVsl() + "?name=" + Uri.encode(currentUser.getName())
                                            + "&id=" + currentUser.getId()
                                            + "&cid=" + uploadVideoEvent.getVideoId()
                                            + "&pid=" + "5" + "&c=" + ChannelHelper.getChannelName(),
                                    propData.getVst(),
                                    propData.getVsc(),
                                    propData.getVsi(),
                                    2);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Needs a granted mediaProjection and API 21 or later, otherwise it returns without recording.
     */
    protected void startRecording(int roomId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DataUtils.isNull(mediaProjection)) {
                return;
            }
            // Initialises AppPaths before videoDir and imageDir are read, so the paths are set
            // even if the storage callback has not run.
            AppPaths.init(BaseMp4Activity.this);
            // The file name comes from the screen_video string formatted with roomId; the image
            // path is formatted from imageDir and roomId.
            final File videoFile = new File(AppPaths.videoDir, getString(R.string.screen_video, roomId));
            screenRecorder = new ScreenRecorder(recordWidth,
                    recordHeight,
                    RECORD_DURATION_MS,
                    1,
                    mediaProjection,
                    videoFile.getAbsolutePath(),
                    roomId, getString(R.string.screen_video_image, AppPaths.imageDir, roomId));
            screenRecorder.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCREEN_CAPTURE:
                // A cancelled consent screen or a missing result Intent shows the permission
                // dialog instead.
                if (RESULT_OK == resultCode && DataUtils.isNotNull(data)) {
                    // projectionManager was set in onPermissionsGranted before the consent screen
                    // was launched.
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    onCaptureReady();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }
}
