/*
 * A VideoView that reads the video's width and height from the file's metadata in setVideoPath and
 * sizes itself to that aspect ratio in onMeasure. It also consumes every touch event. While no
 * size has been read, the 1x1 defaults make it take the full measured size.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.io.IOException;

public class CustomerVideoView extends VideoView {

    /**
     * Working values rewritten on every onMeasure, so the 480 starting values are never used.
     */
    private int measuredHeight = 480;
    private int measuredWidth = 480;
    private int videoWidth = 1;
    private int videoHeight = 1;

    public CustomerVideoView(Context context) {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            retriever.release();
        } catch (IOException e) {
        }
        // Missing metadata makes parseInt(null) throw, which leaves the earlier size. If only the
        // width fails, the new height is paired with the old width.
        try {
            videoHeight = Integer.parseInt(height);
            videoWidth = Integer.parseInt(width);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int videoHeight = this.videoHeight;
        final int videoWidth = this.videoWidth;
        final int widthSize = getDefaultSize(0, widthMeasureSpec);
        final int heightSize = getDefaultSize(0, heightMeasureSpec);
        // Example: a portrait space of 1080x1920 with a 1920x1080 video keeps width 1080 and sets
        // height to 1080/1920*1080 = 607. In a landscape space, a portrait video keeps the height
        // and scales the width the same way. When orientations match, the view fills both
        // dimensions.
        if (heightSize > widthSize) {
            if (videoHeight > videoWidth) {
                measuredHeight = heightSize;
                measuredWidth = widthSize;
            } else {
                measuredWidth = widthSize;
                measuredHeight = (int) (((float) videoHeight / (float) videoWidth) * (float) measuredWidth);
            }
        } else {
            if (videoHeight > videoWidth) {
                measuredHeight = heightSize;
                measuredWidth = (int) (((float) videoWidth / (float) videoHeight) * (float) measuredHeight);
            } else {
                measuredHeight = heightSize;
                measuredWidth = widthSize;
            }
        }

        if (videoHeight == videoWidth && videoHeight == 1) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * super is never called, so VideoView's own touch handling does not run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
