/*
 * Uploads a recorded video with a cover frame in three chained asynchronous steps.
 * requestUploadToken fetches a signature, and its success calls uploadFile; a successful
 * FileUploader result then calls reportUploadResult, which sends the resulting URLs to the server.
 * Progress and outcome reach the UI as UploadEvent posts on the default EventBus: the second
 * argument is -1 for progress, -2 for any failure and videoId for success. The latest request's
 * params, id, paths and result code sit in static fields, so a later start carrying
 * EXTRA_HAS_NO_NET can resend that same request.
 */
package com.alreza.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.core.lib.util.DataUtils;
import com.core.lib.util.FileUtils;
import com.core.lib.util.ImageUtils;
import com.core.lib.util.LogUtil;
import com.alreza.bean.TciSignData;
import com.alreza.event.UploadEvent;
import com.alreza.video.upload.FileUploader;
import com.alreza.video.upload.base.UploadListener;
import com.alreza.video.upload.base.UploadRequest;
import com.alreza.video.upload.base.UploadResult;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.event.bus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadService extends Service {

    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_SD_PATH = "SD_PATH";
    public static final String EXTRA_VIDEO_IMAGE = "VIDEO_IMAGE";
    public static final String EXTRA_HAS_NO_NET = "HAS_NO_NET";

    /**
     * Params of the latest normal start. Each such start replaces the map, so only the most recent
     * upload can be replayed.
     */
    private static Map<String, Object> uploadParams;
    /**
     * Last percentage posted, compared in onProgress so the same value is not posted twice.
     */
    private int uploadProgress = 0;
    /**
     * Stays 0 until an upload completes or its signature request fails. A non-zero value marks the
     * last upload as failed and makes it eligible for a retry on reconnect.
     */
    private static int uploadResultCode = 0;
    /**
     * -1 until a normal start runs. A start without EXTRA_ID stores 0, which still passes the
     * retry check.
     */
    private static int videoId = -1;
    private List<Map<String, Object>> pendingUploads = new ArrayList<Map<String, Object>>();
    private static String sdPath;
    private static String videoImagePath;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DataUtils.isNotNull(intent)) {
            // Reconnect path. It resends the stored params only if the last attempt ended with a
            // non-zero code, an id was set, both paths are non-empty and the video file still
            // exists.
            if (intent.getBooleanExtra(UploadService.EXTRA_HAS_NO_NET, false)) {
                if (uploadResultCode != 0 && -1 != videoId && DataUtils.isNotEmpty(uploadParams) && DataUtils.isNotEmpty(sdPath) && DataUtils.isNotEmpty(videoImagePath) && FileUtils.fileExists(sdPath)) {
                    pendingUploads.add(uploadParams);
                    requestUploadToken(uploadParams); // 重新上传
                }
            } else {
                // A normal start records a new request. Each path is assigned only when its extra
                // is present, so an absent extra leaves the static path from an earlier start in
                // place while the new map lacks that key.
                uploadParams = new HashMap<String, Object>();
                videoId = intent.getIntExtra(EXTRA_ID, 0);
                uploadParams.put(EXTRA_ID, videoId);
                if (intent.hasExtra(EXTRA_SD_PATH)) {
                    sdPath = intent.getStringExtra(EXTRA_SD_PATH);
                    uploadParams.put(EXTRA_SD_PATH, sdPath);
                }
                if (intent.hasExtra(EXTRA_VIDEO_IMAGE)) {
                    videoImagePath = intent.getStringExtra(EXTRA_VIDEO_IMAGE);
                    uploadParams.put(EXTRA_VIDEO_IMAGE, videoImagePath);
                }
                // Without a file at sdPath nothing is requested and no event is posted.
                if (FileUtils.fileExists(sdPath)) {
                    pendingUploads.add(uploadParams);
                    requestUploadToken(uploadParams);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks the server for an upload signature for the params ID. A failure marks the upload for a
     * retry on reconnect and posts UploadEvent(0, -2); an empty response or an exception ends the
     * attempt with no event posted.
     */
    public void requestUploadToken(final Map<String, Object> params) {
        try {
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("id", params.get(EXTRA_ID));
            HttpClient.postWithToken(
                    "https://api.service.example/api/Token/TCSign", JSON.toJSONString(parameter),
                    new ApiCallback(new ApiCallback.ResultListener() {

                        @Override
                        public void onSuccess(HttpResponse response) {
                            if (DataUtils.isNotEmpty(response.getData())) {
                                TciSignData tciSignData = JSON.parseObject(response.getData(), TciSignData.class);
                                uploadFile(params, tciSignData);
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // A stored errorNo of 0 would leave the reconnect retry disabled,
                            // since the retry requires a non-zero code.
                            uploadResultCode = errorNo;
                            EventBus.getDefault().post(new UploadEvent(0, -2));
                        }

                    }));
        } catch (Exception e) {

        }
    }

    /**
     * Resets progress and uploads. On result code 0 it reports the URLs and deletes the files at
     * the current sdPath and videoImagePath; any other code posts UploadEvent(0, -2).
     */
    public void uploadFile(final Map<String, Object> params,
                           TciSignData tciSignData) {
        try {
            uploadProgress = 0;
            FileUploader mediaUploader = new FileUploader(
                    getApplicationContext());
            mediaUploader.setUploadListener(new UploadListener() {
                @Override
                public void onComplete(UploadResult result) {
                    try {
                        // Stored before branching, so any non-zero code makes the upload eligible
                        // for the reconnect retry.
                        uploadResultCode = result.code;
                        if (uploadResultCode == 0) {
                            reportUploadResult(params, result);
                            FileUtils.deleteFile(sdPath);
                            FileUtils.deleteFile(videoImagePath);
                        } else {
                            EventBus.getDefault().post(new UploadEvent(0, -2));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onProgress(long current, long total) {
                    // here we got the progress
                    int progress = (int) ((((float) current) / ((float) total)) * 100);
                    // Float division: 512 of 2048 bytes gives 25. A total of 0 yields Infinity,
                    // which casts to Integer.MAX_VALUE, or NaN, which casts to 0; these clamps
                    // bring either into 0..100.
                    if (0 > progress) {
                        progress = 0;
                    }

                    if (100 < progress) {
                        progress = 100;
                    }
                    // Posts only changed multiples of 5. After 25, values 26 to 29 are dropped and
                    // 30 is posted; a jump from 24 straight to 26 posts nothing.
                    if (progress != uploadProgress && 0 == progress % 5) {
                        uploadProgress = progress;
                        EventBus.getDefault().post(new UploadEvent(progress, -1));
                    }
                }
            });
            UploadRequest media = new UploadRequest();
            media.sign = tciSignData.getS();
            media.sdPath = params.get(EXTRA_SD_PATH).toString();
            // A failure to extract the cover is only logged, and the upload still proceeds without
            // coverPath assigned here.
            try {
                media.coverPath = ImageUtils.saveVideoFrameAsJpeg(params.get(EXTRA_SD_PATH).toString(), params.get(EXTRA_VIDEO_IMAGE).toString());
            } catch (Exception e) {
                LogUtil.e("UploadService", "获取封面失败");
            }
            mediaUploader.upload(media);
        } catch (Exception e) {
            LogUtil.e("UploadService", "上传错误");
        }
    }

    /**
     * Sends the params id together with the url, img and vid from the upload result. Success posts
     * an UploadEvent carrying the static videoId rather than the id from params; failure posts -2.
     */
    public void reportUploadResult(final Map<String, Object> params, UploadResult result) {
        try {
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("id", params.get(EXTRA_ID));
            parameter.put("url", result.url);
            parameter.put("img", result.imageUrl);
            parameter.put("vid", result.videoId);
            HttpClient.postWithToken(
                    "https://api.service.example/api/User/SetVedioUrl",
                    JSON.toJSONString(parameter),
                    new ApiCallback(new ApiCallback.ResultListener() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            EventBus.getDefault().post(new UploadEvent(0, videoId));
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            EventBus.getDefault().post(new UploadEvent(0, -2));
                        }
                    }));
        } catch (Exception e) {

        }
    }
}
