/*
 * Checks how CustomerVideoView fits a video's aspect ratio inside exact measure specs. video()
 * primes ShadowMediaMetadataRetriever with a width and height for a path before setVideoPath reads
 * it, and measure() reports the measured size as WxH.
 */
package com.alreza.common.widget;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;
import android.view.View;

import com.alreza.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

public class CustomerVideoViewTest extends AppTest {

    /**
     * Values are strings, as MediaMetadataRetriever returns them; empty strings give a file with
     * no usable size.
     */
    private static void video(String path, String width, String height) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
    }

    private static String measure(CustomerVideoView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void keepsTheVideosShapeInsideItsBox() {
        CustomerVideoView view = new CustomerVideoView(RuntimeEnvironment.getApplication());
        // size unknown: the whole box
        assertEquals("1080x1920", measure(view, 1080, 1920));
        video("/sdcard/wide.mp4", "1920", "1080");
        view.setVideoPath("/sdcard/wide.mp4");
        // Width bounds a 1920x1080 video in a 1080x1920 box: 1080 * 1080 / 1920 = 607.5, kept as
        // 607.
        assertEquals("1080x607", measure(view, 1080, 1920));
        // A 1280x720 box already has the video's ratio, so it is used whole.
        assertEquals("1280x720", measure(view, 1280, 720));
        video("/sdcard/tall.mp4", "1080", "1920");
        view.setVideoPath("/sdcard/tall.mp4");
        // Height bounds a 1080x1920 video in a 1280x720 box: 720 * 1080 / 1920 = 405.
        assertEquals("405x720", measure(view, 1280, 720));
        assertEquals("1080x1920", measure(view, 1080, 1920));
        // no size in the file: the last size stays
        video("/sdcard/broken.mp4", "", "");
        view.setVideoPath("/sdcard/broken.mp4");
        assertEquals("405x720", measure(view, 1280, 720));
    }
}
