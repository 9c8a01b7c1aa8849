// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: an image given by url (never loaded here).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }

    public String asUrlImage() {
        return url;
    }
}
