package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UploadEvent extends BaseModel {

    public static final int UPLOAD_ING = -1;

    public static final int UPLOAD_FAIL = -2;

    /**
     * Can hold the -1 or -2 markers; check these before reading it as progress.
     */
    private int progress;

    private int videoId;

    public UploadEvent(int progress, int videoId) {
        this.progress = progress;
        this.videoId = videoId;
    }

}
