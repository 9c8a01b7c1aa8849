/*
 * Drives one screen recording from start to upload. The constructor fixes the sizes and paths.
 * start() configures a MediaRecorder, feeds it from a virtual display of the projection and starts
 * it. quit() stops and releases everything and decides whether to upload. The recording and
 * hasError flags are shared between these calls and the recorder's info and error listeners;
 * start() must run before quit(), which reads the flags to tell a usable clip from a failed one.
 */
package com.alreza.common.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.alreza.common.service.UploadService;
import com.core.lib.base.BaseApplication;
import com.core.lib.util.LogUtil;

import java.io.File;

/**
 * Records the screen through a MediaProjection into an mp4 with MediaRecorder. Recording stops by
 * itself after duration ms; quit() ends it, and when the clip is good starts UploadService with the
 * room id, the video path and the path its cover image is to be saved at.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {

    private final int width;
    private final int height;
    private final int duration;
    private final int dpi;
    private final MediaProjection mediaProjection;
    private final String path;
    private final int roomId;
    private final String imagePath;

    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean recording;
    private boolean hasError;

    public ScreenRecorder(int width, int height, int duration, int dpi, MediaProjection mediaProjection,
                          String path, int roomId, String imagePath) {
        // The encoder wants even sizes.
        this.width = width / 2 * 2;
        // Integer division drops an odd pixel: 1081 / 2 * 2 = 1080.
        this.height = height / 2 * 2;
        this.duration = duration;
        this.dpi = dpi;
        this.mediaProjection = mediaProjection;
        this.path = path;
        this.roomId = roomId;
        this.imagePath = imagePath;
    }

    public void start() {
        try {
            File file = new File(path);
            // Creates any missing parent folders so MediaRecorder can open the output file.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order of setters: source, then output format, then
            // encoder and sizes, and prepare() last.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            // The bit rate is five bits per pixel: 720x1280 gives 4,608,000 bps.
            mediaRecorder.setVideoEncodingBitRate(width * height * 5);
            // duration is in milliseconds; reaching it fires
            // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED in the listener below.
            mediaRecorder.setMaxDuration(duration);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
                        // The recorder has stopped writing; only the display is left to release.
                        recording = false;
                        releaseDisplay();
                    }
                }
            });
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Only records the failure; quit() later returns it and skips the upload.
                    hasError = true;
                }
            });
            mediaRecorder.prepare();
            // The virtual display renders the projected screen into the recorder's input surface,
            // which exists only after prepare().
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            // Set only after start() succeeds, so quit() calls stop() only on a recorder that
            // actually started.
            recording = true;
        } catch (Exception e) {
            LogUtil.e("ScreenRecorder", "start failed: " + e);
            hasError = true;
            // Frees whatever was created before the failure; a later quit() will still return
            // true.
            release();
        }
    }

    /**
     * Stops and releases everything. Returns true when the recording failed.
     */
    public boolean quit() {
        // After the max duration is reached, recording is already false, so stop() is skipped and
        // the file written so far is kept.
        if (recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no frame was written.
                hasError = true;
            }
            recording = false;
        }
        // Runs on every path, even after start() failed, because release() null-checks each
        // resource.
        release();
        // Uploads only when no error was seen and the file exists; a missing file is turned into a
        // failure result.
        if (!hasError && new File(path).exists()) {
            Intent intent = new Intent(BaseApplication.getInstance(), UploadService.class);
            intent.putExtra(UploadService.EXTRA_ID, roomId);
            intent.putExtra(UploadService.EXTRA_SD_PATH, path);
            intent.putExtra(UploadService.EXTRA_VIDEO_IMAGE, imagePath);
            BaseApplication.getInstance().startService(intent);
        } else {
            hasError = true;
        }
        // true means the recording failed; the result is false only when the upload service was
        // started.
        return hasError;
    }

    /**
     * Called from both the max-duration listener and release(); setting the field to null makes a
     * second call a no-op.
     */
    private void releaseDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    private void release() {
        releaseDisplay();
        if (mediaRecorder != null) {
            // reset() before release() returns the recorder to its idle state first.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
