package com.alreza.video.upload.base;

/**
 * Outcome of an upload, parsed from the upload server's JSON answer. code 0 = uploaded; url and
 * imageUrl are the video and cover addresses and videoId the id the server gave the video.
 */
public class UploadResult {

    public int code;

    public String url;

    public String imageUrl;

    public String videoId;
}
