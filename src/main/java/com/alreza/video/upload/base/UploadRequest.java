package com.alreza.video.upload.base;

/**
 * One upload: the server signature, the video file and its cover image (coverPath may be null).
 */
public class UploadRequest {

    public String sign;

    public String sdPath;

    public String coverPath;
}
