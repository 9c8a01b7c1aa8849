/*
 * Plugs the app's ImageLoader into BannerLayout's image-loader hook, so each banner image loads as
 * a circle.
 */
package com.alreza.app;

import android.content.Context;
import android.widget.ImageView;

import com.alreza.common.util.ImageLoader;
import com.yyydjk.library.BannerLayout;

public class BannerImageLoader implements BannerLayout.ImageLoader {

    public BannerImageLoader() {
    }

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        ImageLoader.loadCircleImage(context, url, imageView);
    }
}
