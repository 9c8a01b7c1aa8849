// Stand-in for Umeng share's com.umeng.socialize.ShareAction. The share service is not rebuilt and
// WeChat cannot be reached here, so every share ends in UMShareListener.onError (after onStart), on
// the main thread. The last share is kept in lastShare for tests.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {

    /** What one share carried. */
    public static class ShareRecord {
        public final SHARE_MEDIA platform;
        public final String title;
        public final String description;
        public final String url;
        public final String thumb;

        ShareRecord(SHARE_MEDIA platform, String title, String description, String url, String thumb) {
            this.platform = platform;
            this.title = title;
            this.description = description;
            this.url = url;
            this.thumb = thumb;
        }

        @Override
        public String toString() {
            return "ShareRecord{platform=" + platform + ", title=" + title + ", description=" + description
                    + ", url=" + url + ", thumb=" + thumb + "}";
        }
    }

    public static volatile ShareRecord lastShare;
    public static volatile int shareCount;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMWeb web;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** No share board here: shares to the first platform of the display list. */
    public void open() {
        // With no board shown, the listed platforms other than the first are never used, and a
        // null or empty list falls back to setPlatform's value.
        SHARE_MEDIA target = displayList != null && displayList.length > 0 ? displayList[0] : platform;
        doShare(target);
    }

    public void share() {
        doShare(platform);
    }

    private void doShare(final SHARE_MEDIA target) {
        String title = web != null ? web.getTitle() : null;
        String description = web != null ? web.getDescription() : text;
        String url = web != null ? web.toUrl() : null;
        UMImage thumb = web != null ? web.getThumbImage() : null;
        lastShare = new ShareRecord(target, title, description, url, thumb != null ? thumb.toUrl() : null);
        shareCount++;
        final UMShareListener callback = listener;
        if (callback == null) {
            return;
        }
        UMShareAPI.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(target);
            }
        });
        UMShareAPI.postToMain(new Runnable() {
            @Override
            public void run() {
                // No share succeeds here, so a listener's onResult and onCancel are never called,
                // though the SDK calls them when a share completes or is dismissed.
                callback.onError(target, new Throwable("share to " + target
                        + " is not available: the share service and the WeChat app cannot be reached"));
            }
        });
    }

    @Override
    public String toString() {
        return "ShareAction{platform=" + platform + ", displayList=" + Arrays.toString(displayList) + "}";
    }
}
