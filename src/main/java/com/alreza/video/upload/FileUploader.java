/*
 * Sends one multipart POST built from an UploadRequest and reports back through a single
 * UploadListener. upload returns at once and OkHttp runs the call on its own thread. Both the byte
 * counter in ProgressBody and the response callbacks hand their results to mainHandler, so the
 * listener runs on the main thread. Each outcome ends in a complete call, which replaces a missing
 * result with code -1.
 */
package com.alreza.video.upload;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alreza.basics.b.HttpClient;
import com.alreza.video.upload.base.UploadListener;
import com.alreza.video.upload.base.UploadRequest;
import com.alreza.video.upload.base.UploadResult;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Uploads a recorded video and its cover as one multipart POST (fields sign, video, cover) over the
 * app's OkHttp client, reporting the bytes sent. The answer is JSON {code, url, imageUrl, videoId};
 * any HTTP or I/O failure completes with code -1.
 */
public class FileUploader {

    public static final String UPLOAD_URL = "https://api.service.example/api/Video/Upload";

    private static final MediaType VIDEO = MediaType.parse("video/mp4");
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    /**
     * Built on the main looper of the given context, so posts from OkHttp's threads reach the UI
     * thread.
     */
    private final Handler mainHandler;
    /**
     * The listener is read when each posted message runs, not when it is posted. A listener
     * changed or cleared in between therefore gets or misses that callback.
     */
    private UploadListener uploadListener;

    public FileUploader(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    public void upload(UploadRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sign", request.sign == null ? "" : request.sign);
        File video = new File(request.sdPath);
        builder.addFormDataPart("video", video.getName(), RequestBody.create(VIDEO, video));
        // The cover part is optional. It is added only when the path is set and the file exists;
        // otherwise the request carries sign and video alone.
        if (request.coverPath != null && new File(request.coverPath).exists()) {
            File cover = new File(request.coverPath);
            builder.addFormDataPart("cover", cover.getName(), RequestBody.create(IMAGE, cover));
        }
        Request httpRequest = new Request.Builder()
                .url(UPLOAD_URL)
                .post(new ProgressBody(builder.build()))
                .build();
        HttpClient.getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UploadResult result = null;
                try {
                    // A non-2xx status or a missing body leaves result null, which complete turns
                    // into code -1. A JSON parse error caught below does the same.
                    if (response.isSuccessful() && response.body() != null) {
                        result = JSON.parseObject(response.body().string(), UploadResult.class);
                    }
                } catch (Exception e) {
                    result = null;
                } finally {
                    response.close();
                }
                complete(result);
            }
        });
    }

    /**
     * Fills in a default UploadResult with code -1, so the listener never receives null.
     */
    private void complete(UploadResult result) {
        if (result == null) {
            result = new UploadResult();
            result.code = -1;
        }
        final UploadResult finalResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadListener != null) {
                    uploadListener.onComplete(finalResult);
                }
            }
        });
    }

    /**
     * Called on the thread writing the body, once per write, so a large file produces many posted
     * messages.
     */
    private void progress(final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadListener != null) {
                    uploadListener.onProgress(current, total);
                }
            }
        });
    }

    /**
     * Counts the bytes of the wrapped body as OkHttp writes them.
     */
    private class ProgressBody extends RequestBody {

        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    progress(written, total);
                }
            };
            // Flushing pushes the bytes still held in this buffer through the counting sink.
            // Without it, the tail of the body would be neither sent nor counted.
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
