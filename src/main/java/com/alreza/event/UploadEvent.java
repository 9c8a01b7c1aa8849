package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UploadEvent extends BaseModel {

    public static final int UPLOADING = -1;

    public static final int UPLOAD_FAIL = -2;

    /**
     * Read only while videoId is UPLOADING; videoId UPLOAD_FAIL marks a failed upload.
     */
    private int progress;

    private int videoId;

    public UploadEvent(int progress, int videoId) {
        this.progress = progress;
        this.videoId = videoId;
    }

}
