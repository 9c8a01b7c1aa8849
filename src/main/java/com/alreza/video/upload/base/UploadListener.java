package com.alreza.video.upload.base;

/**
 * Callbacks of FileUploader, both on the main thread.
 */
public interface UploadListener {

    void onComplete(UploadResult result);

    void onProgress(long current, long total);
}
